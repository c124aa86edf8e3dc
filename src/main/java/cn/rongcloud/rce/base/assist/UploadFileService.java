/*
 * Compresses a list of local images and uploads them in parallel, then reports the resulting URIs
 * to a listener. run compresses each input and turns each usable file into an UploadTask. It
 * submits all of them to a per-instance cached pool and blocks until every task finishes. Each
 * UploadTask turns ThemeTask's asynchronous callback into a blocking result with a latch. The pool
 * is shut down when run ends, so an instance can run only once.
 */
package cn.rongcloud.rce.base.assist;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rce.base.utils.BitmapUtils;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;

import io.rong.common.RLog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class UploadFileService implements Runnable {

    private static final String TAG = UploadFileService.class.getSimpleName();
    private Context context;
    private List<String> imgUris;
    /**
     * Created with the instance and shut down in run's finally block. A second run would have
     * invokeAll rejected, and that surfaces as ERROR_NETWORK.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private UploadImageListener uploadImageListener;

    public UploadFileService(Context context, List<String> imgUris, UploadImageListener imageListener) {
        this.context = context;
        this.imgUris = imgUris;
        this.uploadImageListener = imageListener;
    }

    @Override
    public void run() {
        List<Callable<String>> uploadTasks = new ArrayList<>();
        // Images that fail to compress or whose converted file is missing are dropped silently,
        // without any error.
        for (int i = 0; i < imgUris.size(); i++) {
            String imgFile = BitmapUtils.compressImage(imgUris.get(i));
            if (!TextUtils.isEmpty(imgFile)) {
                File file = BitmapUtils.convertBitmap2File(imgFile);
                if (file.exists()) {
                    uploadTasks.add(new UploadTask(file));
                }
            }
        }
        try {
            // invokeAll blocks until every task completes, so run itself must execute off the main
            // thread. An empty task list returns at once and leads to ERROR_PICTURE.
            List<Future<String>> result = pool.invokeAll(uploadTasks);
            List<String> imageUris = new ArrayList<>();
            for (Future<String> uriFuture : result) {
                // A task that throws makes get throw, and the outer catch then reports the whole
                // batch as ERROR_NETWORK even if others succeeded.
                String uri = uriFuture.get();
                if (!TextUtils.isEmpty(uri)) {
                    imageUris.add(uri);
                }
                RLog.d(TAG, "Job image uri:" + uri);
            }
            if (uploadImageListener != null) {
                // Failed uploads return null and are left out. For example, three images with one
                // failed upload give a callback with two URIs; zero results gives ERROR_PICTURE.
                if (imageUris.size() > 0) {
                    uploadImageListener.uploadImageCallback(imageUris);
                } else {
                    uploadImageListener.onError(UploadImageListener.ERROR_PICTURE);
                }
            }

        } catch (Exception e) {
            if (uploadImageListener != null) {
                uploadImageListener.onError(UploadImageListener.ERROR_NETWORK);
            }
            e.printStackTrace();
        } finally {
            shutdownAndAwaitTermination(pool);
        }
    }

    /**
     * Two-stage shutdown: first stop new tasks and wait up to 60 s, then interrupt running tasks
     * and wait up to 60 s more. If interrupted, it forces shutdown and restores the thread's
     * interrupt flag.
     */
    private void shutdownAndAwaitTermination(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(60, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Uploads one file and returns its remote URI as the Callable result, or null on failure or
     * interruption.
     */
    public static class UploadTask implements Callable<String> {
        File uploadFile;

        UploadTask(File uploadFile) {
            this.uploadFile = uploadFile;
        }

        @Override
        public String call() throws Exception {
            // A latch of one waits for exactly one of the two callbacks. The local Result holder
            // carries the URI out of the anonymous callback.
            final CountDownLatch latch = new CountDownLatch(1);
            class Result<T> {
                private T t;
            }
            final Result<String> result = new Result<>();
            ThemeTask.getInstance().uploadFile(uploadFile, new SimpleResultCallback<String>() {

                @Override
                public void onSuccessOnUiThread(String data) {
                    result.t = data;
                    latch.countDown();
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    latch.countDown();
                }
            });
            try {
                // There is no timeout: if ThemeTask never calls back, this pool thread stays
                // blocked. An interrupt is swallowed, and result.t is returned as it stands.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return result.t;
        }
    }


    /**
     * Contract for the upload outcome: either uploadImageCallback with at least one URI, or
     * onError with one of the two codes below, once per run.
     */
    public interface UploadImageListener {
        int ERROR_NETWORK = 0;
        int ERROR_PICTURE = 1;

        @Retention(RetentionPolicy.SOURCE)
        @interface ERROR_CODE {
        }

        void uploadImageCallback(List<String> imgUris);

        void onError(@ERROR_CODE int error);
    }
}
