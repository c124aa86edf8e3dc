package cn.rongcloud.rce.lib.net;

/**
 * Reports the progress of an upload or download in percent, then whether it completed.
 */
public interface ProgressCallback {
    void onProgress(int progress);

    void onComplete(boolean success);
}
