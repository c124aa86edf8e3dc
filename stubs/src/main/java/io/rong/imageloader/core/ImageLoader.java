package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;

/**
 * Stand-in for the kit's image loader (file paths, file:// and http(s) URIs into an ImageView),
 * handing the work on to Glide. The view's tag is left to the callers: Glide keeps its request
 * under its own tag id (ViewTarget below).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * This stub needs no prior init. The library's loader throws IllegalStateException when used
     * before it is initialised with a configuration.
     */
    public void displayImage(String uri, ImageView imageView) {
        Glide.with(imageView.getContext()).load(uri).into(new ViewTarget<Drawable>(imageView));
    }

    /** Loads with the options at the target size, telling the listener; progress is not reported. */
    public void displayImage(final String uri, final ImageViewAware imageAware, DisplayImageOptions options, ImageSize targetSize,
                             final ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        final ImageView view = imageAware.getWrappedView();
        // Null options fail here, while the library falls back to its configured default options.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(options.imageOnLoading)
                .error(options.imageOnFail)
                .skipMemoryCache(!options.cacheInMemory)
                .diskCacheStrategy(options.cacheOnDisk ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .format(options.bitmapConfig == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        if (targetSize != null) {
            requestOptions = requestOptions.override(targetSize.getWidth(), targetSize.getHeight());
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        Glide.with(view.getContext()).asBitmap().load(uri).apply(requestOptions).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (listener != null) {
                    // Every Glide failure is reported as IO_ERROR, while the library also reports
                    // decoding, network-denied, out-of-memory and unknown failures.
                    listener.onLoadingFailed(uri, view, new FailReason(FailReason.FailType.IO_ERROR, e));
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadingComplete(uri, view, resource);
                }
                return false;
            }
        }).into(new ViewTarget<Bitmap>(view));
    }

    /** Shows the loaded picture, its placeholder and its error picture in the view. */
    private static class ViewTarget<Z> extends CustomViewTarget<ImageView, Z> {
        ViewTarget(ImageView view) {
            super(view);
        }

        @Override
        protected void onResourceLoading(@Nullable Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else {
                view.setImageDrawable((Drawable) resource);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }
    }
}
