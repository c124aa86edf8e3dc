package io.rong.imkit.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/** Stand-in for the IM kit's file type helper: the intent that views a file, by its extension. */
public class FileTypeUtils {
    /** An ACTION_VIEW intent for the file with the MIME type of its name's extension; null when unknown. */
    public static Intent getOpenFileIntent(String fileName, String filePath) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        if (mime == null) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(filePath)), mime)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
