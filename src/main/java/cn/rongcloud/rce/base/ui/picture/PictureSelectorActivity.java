/*
 * A grid picture picker built on the media store, plus an optional camera tile. onCreate merges
 * image rows, and video rows when asked, into mItems sorted newest first. Taps toggle URIs in
 * mPicked, an ordered map from URI string to media type, up to nine. The confirm text, or a
 * finished camera shot, serialises mPicked to JSON as the activity result and finishes.
 */
package cn.rongcloud.rce.base.ui.picture;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.base.R;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.utils.CameraUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks up to nine pictures from the device's media store, newest first, or takes one with the
 * camera (first tile, unless extra enable_camera is false). With extra from_to 1 videos are
 * offered too. The result (RESULT_OK) carries in Intent.EXTRA_RETURN_RESULT the JSON of a
 * LinkedHashMap from each picked item's URI to its media type (MEDIA_TYPE_IMAGE or
 * MEDIA_TYPE_VIDEO of MediaStore.Files.FileColumns), in the order picked, and "sendOrigin" false.
 */
public class PictureSelectorActivity extends BaseBarActivity<IBasePresenter> {

    public static final String EXTRA_ENABLE_CAMERA = "enable_camera";
    public static final String EXTRA_FROM_TO = "from_to";
    /**
     * Only this from_to value adds videos; any other value, or none, gives pictures only.
     */
    public static final int FROM_CLOUD_DISK = 1;
    private static final int MAX_COUNT = 9;

    private final List<MediaItem> mItems = new ArrayList<>();
    /**
     * Keyed by content URI string, so a tapped cell toggles; insertion order gives the order
     * picked in the JSON result.
     */
    private final LinkedHashMap<String, Integer> mPicked = new LinkedHashMap<>();
    /**
     * When true the grid gains a leading camera tile, which shifts every media position by one.
     */
    private boolean mEnableCamera;
    private CameraUtils mCameraUtils;
    private TextView mConfirmView;

    private static class MediaItem {
        final Uri uri;
        final int type;
        final long dateAdded;

        MediaItem(Uri uri, int type, long dateAdded) {
            this.uri = uri;
            this.type = type;
            this.dateAdded = dateAdded;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_picture_selector);
        mEnableCamera = getIntent().getBooleanExtra(EXTRA_ENABLE_CAMERA, true);
        boolean withVideo = getIntent().getIntExtra(EXTRA_FROM_TO, 0) == FROM_CLOUD_DISK;
        actionBar.setTitle(R.string.base_picture_selector_title);
        actionBar.setOptionVisible(View.GONE);
        mConfirmView = actionBar.getOptionText();
        mConfirmView.setVisibility(View.VISIBLE);
        updateConfirm();

        // Images load first; each loadMedia call re-sorts the combined list, so videos interleave
        // with images by date.
        loadMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        if (withVideo) {
            loadMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        mCameraUtils = new CameraUtils(new CameraUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(String path, Uri uri) {
                // A camera shot replaces any earlier ticks and submits at once, so the result then
                // holds that single photo.
                mPicked.clear();
                mPicked.put(uri.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                onOptionTextClick();
            }

            @Override
            public void onPhotoCancel() {
            }
        });

        RecyclerView grid = (RecyclerView) findViewById(R.id.base_picture_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setAdapter(new GridAdapter());
    }

    /**
     * Adds the items of one media table, keeping the whole list newest first.
     */
    private void loadMedia(Uri table, int type) {
        // Try-with-resources closes the cursor even when the loop throws; a null cursor is skipped
        // by the loop check.
        try (Cursor cursor = getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by projection order: 0 is _ID, turned into a content URI under
                // the same table, and 1 is DATE_ADDED.
                mItems.add(new MediaItem(ContentUris.withAppendedId(table, cursor.getLong(0)), type, cursor.getLong(1)));
            }
        } catch (RuntimeException e) {
            // Without the storage permission the media store refuses; the grid then stays empty.
        }
        Collections.sort(mItems, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                // Larger dates first: an image added at 100 and a video added at 200 list the
                // video first; equal dates keep their load order.
                return Long.compare(b.dateAdded, a.dateAdded);
            }
        });
    }

    private void updateConfirm() {
        // The format gets the picked count and the limit, e.g. 2 and 9.
        mConfirmView.setText(getString(R.string.base_picture_selector_confirm, mPicked.size(), MAX_COUNT));
        mConfirmView.setEnabled(!mPicked.isEmpty());
    }

    @Override
    public void onOptionTextClick() {
        // Nothing is returned while no item is ticked.
        if (mPicked.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // Gson writes the map as a JSON object whose keys are the URI strings and whose values are
        // the media types, in pick order.
        data.putExtra(Intent.EXTRA_RETURN_RESULT, new Gson().toJson(mPicked));
        // The result always asks for compressed sending, never the original.
        data.putExtra("sendOrigin", false);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCameraUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public IBasePresenter onBindPresenter() {
        return null;
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * 1 when the camera tile leads the grid, else 0; every position is mapped through this.
         */
        private int offset() {
            return mEnableCamera ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Seven media items with the camera enabled give eight cells.
            return mItems.size() + offset();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_picture, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.base_picture_image);
            final TextView check = (TextView) holder.itemView.findViewById(R.id.base_picture_check);
            // Only position 0 can be the camera tile, and only when it is enabled.
            if (position < offset()) {
                image.setImageResource(R.drawable.base_ic_camera);
                check.setVisibility(View.GONE);
                // Listeners are set on every bind, so a recycled cell never keeps the previous
                // item's action.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCameraUtils.takePicture(PictureSelectorActivity.this);
                    }
                });
                return;
            }
            // With the camera tile, position 1 shows mItems[0].
            final MediaItem item = mItems.get(position - offset());
            Glide.with(PictureSelectorActivity.this).load(item.uri).into(image);
            check.setVisibility(View.VISIBLE);
            check.setSelected(mPicked.containsKey(item.uri.toString()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = item.uri.toString();
                    if (mPicked.containsKey(key)) {
                        mPicked.remove(key);
                    } else if (mPicked.size() >= MAX_COUNT) {
                        Toast.makeText(PictureSelectorActivity.this,
                                getString(R.string.base_picture_selector_max, MAX_COUNT), Toast.LENGTH_SHORT).show();
                        // The early return leaves the check mark and confirm text as they were,
                        // since nothing changed.
                        return;
                    } else {
                        mPicked.put(key, item.type);
                    }
                    // Only this cell's mark is refreshed; no other cell depends on the toggle.
                    check.setSelected(mPicked.containsKey(key));
                    updateConfirm();
                }
            });
        }
    }
}
