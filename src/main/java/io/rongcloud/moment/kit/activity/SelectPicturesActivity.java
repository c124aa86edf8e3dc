/*
 * Lists the device's pictures in a four-column grid, lets the user check some and returns their
 * URIs. onCreate fills the ShowImageAdapter once from loadPictures. Each check change recounts the
 * adapter's checked positions into the static checkedCount and refreshes the done button through
 * updateDone. Done turns those positions back into URIs. checkedCount is shared static state that
 * onCreate resets, so it reflects the picker opened most recently.
 */
package io.rongcloud.moment.kit.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.ShowImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's media store (newest first), at most extra max_count. Done
 * returns RESULT_OK with the picked pictures' URIs (extra key_select_images).
 */
public class SelectPicturesActivity extends BaseActivity {
    public static final String MAX_COUNT = "max_count";
    public static final String KEY_SELECT_IMAGES = "key_select_images";
    private static final int COLUMNS = 4;

    /** How many pictures the open picker has checked. */
    private static int checkedCount;

    private ShowImageAdapter adapter;
    private TextView doneView;

    /**
     * Static, so it can be read without the activity instance; the value belongs to the latest
     * picker created.
     */
    public static int getCheckedCount() {
        return checkedCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_select_pictures);
        // The static count outlives a previous picker, so without this reset a new one would start
        // with the old number.
        checkedCount = 0;
        RecyclerView grid = findViewById(R.id.rcm_picture_grid);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new ShowImageAdapter(loadPictures(), this, grid);
        // Nine when the caller gives no max_count extra.
        adapter.setMaxCheckedSize(getIntent().getIntExtra(MAX_COUNT, 9));
        grid.setAdapter(adapter);
        adapter.setSelectMode(true);
        adapter.setOnItemCheckedListener(new ShowImageAdapter.OnItemCheckChangedListener() {
            @Override
            public void OnItemCheckChanged(View buttonView, int pos, boolean isChecked, int currSelectNum, ShowImageAdapter.ImageModule data) {
                // Recounted from the adapter's checked positions on every change, so the count
                // tracks what done will return.
                checkedCount = adapter.getCheckedPosition().size();
                updateDone();
            }
        });
        adapter.setOnItemClickListener(new ShowImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, ShowImageAdapter.ImageModule data) {
                // A tap anywhere on the cell clicks its checkbox, so it goes through the same
                // check handling and listener as a direct tap on the box.
                View check = view.findViewById(R.id.checkbox);
                check.performClick();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without setResult, so the caller receives RESULT_CANCELED and no
                // data.
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.rc_moment_select_pictures);
        doneView = findViewById(R.id.rcm_select_done);
        doneView.setVisibility(View.VISIBLE);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                for (int position : adapter.getCheckedPosition()) {
                    // Positions index the adapter's data, which loadPictures filled, so each one
                    // maps back to a media-store URI string.
                    picked.add(adapter.mData.get(position).uri);
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECT_IMAGES, picked));
                finish();
            }
        });
        // Sets the initial label with a count of 0 and disables the button before anything is
        // checked.
        updateDone();
    }

    private void updateDone() {
        doneView.setText(getString(R.string.rc_moment_select_done, checkedCount));
        // Disabled at zero, so done never returns an empty list.
        doneView.setEnabled(checkedCount > 0);
    }

    private List<ShowImageAdapter.ImageModule> loadPictures() {
        List<ShowImageAdapter.ImageModule> pictures = new ArrayList<>();
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Queries only the row id, newest first. try-with-resources closes the cursor, and the
        // null check covers a query that yields no cursor.
        try (Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // The id is appended to the table URI, so row id 42 becomes EXTERNAL_CONTENT_URI
                // followed by "/42".
                pictures.add(new ShowImageAdapter.ImageModule(ContentUris.withAppendedId(table, cursor.getLong(0)).toString()));
            }
        } catch (RuntimeException e) {
            // Without the storage permission the media store refuses; the grid then stays empty.
        }
        // Holds whatever rows were read before any failure, and is empty when the query was
        // refused.
        return pictures;
    }
}
