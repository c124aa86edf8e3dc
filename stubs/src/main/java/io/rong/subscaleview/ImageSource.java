package io.rong.subscaleview;

import android.net.Uri;

/** Stand-in for the kit's zoomable image source: an image URI (a bare path is a file). */
public class ImageSource {
    final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    public static ImageSource uri(String uri) {
        return new ImageSource(uri.startsWith("/") ? Uri.fromFile(new java.io.File(uri)) : Uri.parse(uri));
    }
}
