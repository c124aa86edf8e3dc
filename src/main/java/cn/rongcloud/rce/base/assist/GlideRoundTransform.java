/*
 * Glide bitmap transformation that centre-crops the source to the requested size, then rounds the
 * cropped bitmap's corners by mRadius pixels. Glide tells transformations apart by equals,
 * hashCode and updateDiskCacheKey, so all three rest on the same two inputs: the ID string and the
 * radius.
 */
package cn.rongcloud.rce.base.assist;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Centre-crops an image to the target size and rounds its corners with the given radius (px).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "cn.rongcloud.rce.base.assist.GlideRoundTransform";

    private final int mRadius;

    public GlideRoundTransform(int radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the corners are rounded on the final frame; a crop done
        // afterwards would trim them off.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: radius 8 gives ID.hashCode() * 31 + 8 for every instance.
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius is written as four big-endian bytes, so radii 8 and 9 give different disk
        // cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }
}
