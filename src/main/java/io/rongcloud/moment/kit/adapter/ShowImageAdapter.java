/*
 * Grid adapter that shows ImageModule entries with checkboxes that can be shown or hidden. The
 * adapter itself is the click and check listener for every row, and it finds the row through a
 * position stored in the view's tag. Checking is capped by comparing SelectPicturesActivity's
 * checked count with MAX_CHECKED_SIZE. Images load through ImageLoader, and an entry whose load
 * fails is removed from mData. Both listeners must be set before rows are bound or tapped, since
 * the handlers call them without null checks.
 */
package io.rongcloud.moment.kit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import io.rong.common.RLog;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.activity.SelectPicturesActivity;
import io.rongcloud.moment.kit.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowImageAdapter extends RecyclerView.Adapter<ShowImageAdapter.ItemHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Public and replaceable through setModuleListData; indices into it are the positions stored
     * in view tags.
     */
    public List<ImageModule> mData;
    private Context context;
    private LayoutInflater mInflater;
    private OnItemClickListener itemClickListener;
    private OnItemCheckChangedListener itemCheckChangedListener;
    private final static String TAG = "ShowImageAdapter";
    private RecyclerView recyclerView;

    private ImageSize mImageSize;
    private DisplayImageOptions mDisplayOption;

    /**
     * Static, so setMaxCheckedSize on any adapter changes the limit for every instance.
     */
    private static int MAX_CHECKED_SIZE = 9;

    public void setMaxCheckedSize(int checkedSize) {
        MAX_CHECKED_SIZE = checkedSize;
    }

    private boolean isSelectMode = false;

    public ShowImageAdapter(List<ImageModule> list, Context context, RecyclerView recyclerView) {
        super();
        mData = list;
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recyclerView = recyclerView;
        initImageLoader();
    }

    public void setModuleListData(List<ImageModule> moduleList) {
        // Only swaps the reference; the caller has to notify the adapter for the grid to refresh.
        this.mData = moduleList;
    }

    private void initImageLoader() {
        mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.rcm_default_image)
                .showImageOnFail(R.drawable.rcm_default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // One square size is used to decode every thumbnail.
        int scale = context.getResources().getDimensionPixelSize(R.dimen.moment_show_image_adapter_scale);
        mImageSize = new ImageSize(scale, scale);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row gets this adapter as its click and check listener, so all rows share the same
        // two handlers.
        View v = mInflater.inflate(R.layout.rcm_moment_select_pictures_item_layout, parent, false);
        ItemHolder holder = new ItemHolder(v);
        holder.imageView = (ImageView) v.findViewById(R.id.imageView);
        holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        holder.checkBox.setOnCheckedChangeListener(this);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ImageModule data = mData.get(position);
        loadImage(holder.imageView, data.uri, position);
        holder.checkBox.setVisibility(isSelectMode ? View.VISIBLE : View.INVISIBLE);
        // The tag is set before setChecked, because setChecked can fire onCheckedChanged, which
        // reads the tag to find the row.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(data.isChecked);
        holder.itemView.setTag(position);
    }

    /**
     * The views are filled in by onCreateViewHolder rather than by this constructor.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        ImageView imageView;
        CheckBox checkBox;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.isSelectMode = selectMode;
        // Only rows currently on screen are redrawn; off-screen rows pick up the new mode when
        // they are next bound.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        for(int i = firstPos; i <= lastPos; i++) {
            notifyItemChanged(i);
        }
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in onBindViewHolder, not from the holder.
        int pos = (int) v.getTag();
        ImageModule data = mData.get(pos);
        itemClickListener.onItemClick(v, pos, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pos = (int) buttonView.getTag();
        // Only a new check is refused, and only when the count already equals the limit. With a
        // limit of 9 and 9 checked, checking a tenth box resets it and shows a toast, while
        // unchecking is always allowed.
        if (SelectPicturesActivity.getCheckedCount() == MAX_CHECKED_SIZE
                && isChecked && !mData.get(pos).isChecked) {
            buttonView.setChecked(mData.get(pos).isChecked);
            SystemUtils.showMomentToast(context.getApplicationContext(), String.format(context.getResources().getString(R.string
                            .rc_moment_picture_max_selected)
                    , MAX_CHECKED_SIZE));
        } else {
            ImageModule data = mData.get(pos);
            // The model is updated before the listener runs, so listeners see the new state.
            data.isChecked = isChecked;
            itemCheckChangedListener.OnItemCheckChanged(buttonView, pos, mData.get(pos).isChecked, SelectPicturesActivity
                    .getCheckedCount(), data);
        }
    }

    // 设置ImageView的tag标记
    private void loadImage(ImageView imageView, String uri, int position) {
        // The ImageView's tag remembers the last URI requested for it, so rebinding the same row
        // with the same URI starts no new load.
        if (imageView.getTag() == null) {
            imageView.setTag(uri);
            realDisplayImage(uri, imageView, mDisplayOption, mImageSize, position);
            return;
        } else {
            String tag = (String) imageView.getTag();
            if (!tag.equals(uri)) {
                imageView.setTag(uri);
                realDisplayImage(uri, imageView, mDisplayOption, mImageSize, position);
            }
        }
    }

    private void realDisplayImage(String uri, final ImageView iv,
                                  final DisplayImageOptions option, final ImageSize size, final int position) {
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(iv), option, size,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        RLog.e(TAG, "onLoadingFailed() failReason type: " + failReason.getType()
                                + " caused by: " + failReason.getCause());
                        // 单个加载失败更新某个item
                        int index = mData.indexOf(new ImageModule(imageUri));
                        if (index >= 0) {
                            mData.remove(index);
                            notifyItemRemoved(index);
                            // The rows below move up one, so they are bound again with their new
                            // position tags.
                            notifyItemRangeChanged(index, mData.size() - index);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }, null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemCheckedListener(OnItemCheckChangedListener checkedListener) {
        itemCheckChangedListener = checkedListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, ImageModule data);
    }

    public interface OnItemCheckChangedListener {
        void OnItemCheckChanged(View buttonView, int pos, boolean isChecked, int currSelectNum, ImageModule
                data);
    }

    /**
     * Indices are returned in ascending order and refer to mData as it is now, so a later removal
     * after a failed load shifts them.
     */
    public ArrayList<Integer> getCheckedPosition() {
        ArrayList<Integer> checkedList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isChecked) {
                checkedList.add(i);
            }
        }
        return checkedList;
    }

    /**
     * Parcelable model for one grid entry; equality and hashing use only uri.
     */
    public static class ImageModule implements Parcelable {
        public String uri;
        public boolean isChecked;
        public boolean isFailed;

        public static final Creator<ShowImageAdapter.ImageModule> CREATOR = new Creator<ShowImageAdapter.ImageModule>() {
            @Override
            public ImageModule createFromParcel(Parcel source) {
                return new ImageModule(source);
            }

            @Override
            public ImageModule[] newArray(int size) {
                return new ImageModule[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of uri, isChecked, isFailed must match the reading constructor
            // below.
            dest.writeString(this.uri);
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isFailed ? (byte) 1 : (byte) 0);
        }

        public ImageModule() {
        }

        public ImageModule(String uri) {
            this.uri = uri;
        }

        protected ImageModule(Parcel in) {
            this.uri = in.readString();
            this.isChecked = in.readByte() != 0;
            this.isFailed = in.readByte() != 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ImageModule that = (ImageModule) o;

            return uri.equals(that.uri);
        }

        @Override
        public int hashCode() {
            return uri.hashCode();
        }
    }
}
