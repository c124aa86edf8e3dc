/*
 * Static helpers that load an image into an ImageView through Glide, from a URL or a resource id.
 * Variants can add a circle crop, a bordered circle via GlideCircleTransform, or rounded corners
 * via GlideRoundTransform. Overloads that take a resource id use it as both placeholder and error
 * image. The circle and round variants with a holder also attach a thumbnail request, built by the
 * two private builders, that applies the same transform to that resource.
 */
package cn.rongcloud.rce.base.assist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class GlideHelper {

    /**
     * Plain load with no placeholder or error image, so the view keeps its previous content until
     * the load succeeds.
     */
    public static void displayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * holderResId is shown while loading and again if the load fails, so a failed URL never leaves
     * the view blank.
     */
    public static void displayImage(Context context, ImageView imageView, String url, int holderResId) {
        RequestOptions options = new RequestOptions()
                .error(holderResId)
                .placeholder(holderResId);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void displayImage(Context context, ImageView imageView, int resdId) {
        Glide.with(context).load(resdId).into(imageView);
    }

    /**
     * CircleCrop is applied as the bitmap transform, so the resource is cropped to a circle fitted
     * to the view.
     */
    public static void displayCircleImage(Context context, ImageView imageView, int resdId) {
        Glide.with(context)
                .load(resdId)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public static void displayCircleImage(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * The placeholder here is drawn uncropped. The thumbnail request loads the same resource
     * through loadCircleTransform, so a circular version can show until the URL finishes.
     */
    public static void displayCircleImage(Context context, ImageView imageView, String url, int resdId) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new CircleCrop())
                .placeholder(resdId)
                .error(resdId);
        Glide.with(context)
                .load(url)
                .apply(options)
                .thumbnail(loadCircleTransform(context, resdId))
                .into(imageView);
    }

    /**
     * bdWidth and bdColor are passed straight to GlideCircleTransform, which replaces CircleCrop
     * for this request.
     */
    public static void displayCircleImage(Context context, ImageView imageView, String url, int bdWidth, int bdColor) {
        RequestOptions options = RequestOptions.bitmapTransform(new GlideCircleTransform(bdWidth, bdColor));
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void displayCircleImage(Context context, ImageView imageView, String url, int bdWidth, int bdColor,
                                          int resdId) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new GlideCircleTransform(bdWidth, bdColor))
                .placeholder(resdId)
                .error(resdId);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * radius is handed to GlideRoundTransform unchanged; its unit is whatever that transform
     * expects.
     */
    public static void displayRoundImage(Context context, ImageView imageView, String url, int radius) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(radius)))
                .into(imageView);
    }

    public static void displayRoundImage(Context context, ImageView imageView, String url, int radius,
                                         int resdId) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new GlideRoundTransform(radius))
                .placeholder(resdId)
                .error(resdId);
        // The main request is bound to the ImageView's own context, while the thumbnail uses the
        // context passed in.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .thumbnail(loadRoundTransform(context, resdId, radius))
                .into(imageView);
    }

    /**
     * Builds the thumbnail for the circle-with-holder overload. It skips both memory and disk
     * caching, so the small local resource is decoded each time and not stored.
     */
    private static RequestBuilder<Drawable> loadCircleTransform(Context context, int resdId) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new CircleCrop())
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE);//不缓存硬盘

        return Glide.with(context)
                .load(resdId)
                .apply(options);
    }

    /**
     * Same pattern as loadCircleTransform, but rounded with the given radius so the thumbnail
     * matches the main image's shape.
     */
    private static RequestBuilder<Drawable> loadRoundTransform(Context context, int resdId, int radius) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new GlideRoundTransform(radius))
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE);//不缓存硬盘

        return Glide.with(context)
                .load(resdId)
                .apply(options);
    }
}
