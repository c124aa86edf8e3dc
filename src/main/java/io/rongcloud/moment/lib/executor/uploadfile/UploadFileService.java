package io.rongcloud.moment.lib.executor.uploadfile;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads pictures (their file or media-store URIs) one after the other through the moments
 * client and tells the listener, on the main thread, the URLs it got, or ERROR_PICTURE when no
 * picture could be read and ERROR_NETWORK when none could be uploaded. Runs on its own thread.
 */
public class UploadFileService implements Runnable {
    private final Context context;
    private final List<String> imageUris;
    private final UploadImageListener listener;

    public UploadFileService(Context context, List<String> imageUris, UploadImageListener listener) {
        this.context = context;
        this.imageUris = imageUris;
        this.listener = listener;
    }

    @Override
    public void run() {
        final List<String> urls = new ArrayList<>();
        int files = 0;
        for (String uri : imageUris) {
            String path = MediaUtils.getFilePathFromContentUri(Uri.parse(uri), context.getContentResolver());
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            files++;
            String url = RongMomentClient.getInstance().uploadFile(new File(path));
            if (url != null) {
                urls.add(url);
            }
        }
        final int error = files == 0 ? UploadImageListener.ERROR_PICTURE : UploadImageListener.ERROR_NETWORK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (urls.isEmpty()) {
                    listener.onError(error);
                } else {
                    listener.uploadImageCallback(urls);
                }
            }
        });
    }
}
