package io.rong.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the kit's zoomable large-image view: an ImageView that fits the image in its
 * bounds, loading an image source with Glide.
 */
public class SubsamplingScaleImageView extends ImageView {
    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(ImageSource source) {
        Glide.with(getContext()).load(source.uri).into(this);
    }

    /** Shows the bitmap; the file it came from, if given, is not needed here. */
    public void setBitmapAndFileUri(Bitmap bitmap, Uri fileUri) {
        setImageBitmap(bitmap);
    }
}
