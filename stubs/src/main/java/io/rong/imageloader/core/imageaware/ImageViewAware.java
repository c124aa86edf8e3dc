package io.rong.imageloader.core.imageaware;

import android.widget.ImageView;

/** Stand-in for the kit's image loader target: the ImageView it wraps. */
public class ImageViewAware {
    private final ImageView imageView;

    public ImageViewAware(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getWrappedView() {
        return imageView;
    }
}
