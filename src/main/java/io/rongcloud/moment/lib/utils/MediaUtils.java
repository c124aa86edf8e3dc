package io.rongcloud.moment.lib.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture files and their URIs.
 */
public class MediaUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 85;

    /**
     * The file path of a file URI (or of a bare path), or of a content URI the media store
     * knows; null otherwise.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The picture at the URI as a JPEG of at most 1280 px a side, in a new temporary file; its
     * file URI, or null when the URI holds no picture.
     */
    public static String compressImage(Uri uri, ContentResolver contentResolver) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, contentResolver, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(uri, contentResolver, options);
        if (bitmap == null) {
            return null;
        }
        try {
            File file = File.createTempFile("moment_compressed_", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    private static Bitmap decode(Uri uri, ContentResolver contentResolver, BitmapFactory.Options options) {
        String path = getFilePathFromContentUri(uri, contentResolver);
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = contentResolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The media store's content URI of the picture file, or the file's own URI when the media
     * store does not hold it.
     */
    public static Uri getImageContentUri(Context context, File file) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            // no media store to ask
        }
        return Uri.fromFile(file);
    }
}
