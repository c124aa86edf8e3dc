/*
 * Turns a uri into a file path: a file uri gives its own path, and any other uri is asked of its
 * content provider for the first row's DATA column.
 */
package cn.ixririo.bpm.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked file's uri, or null when the provider tells none.
 */
public class GetPathFromUri4kitkat {
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A provider without the DATA column throws here, and the catch logs it so the
                // method falls through to null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtils.e("GetPathFromUri4kitkat", "no path for " + uri + ": " + e);
        }
        return null;
    }
}
