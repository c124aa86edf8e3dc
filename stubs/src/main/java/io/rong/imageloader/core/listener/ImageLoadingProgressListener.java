package io.rong.imageloader.core.listener;

import android.view.View;

/** Stand-in for the kit's image loader progress listener (bytes loaded of the total). */
public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
