/*
 * Receives progress updates as an int, then a single completion with a success flag.
 */
package cn.rongcloud.rce.clouddisk.net.callback;

public interface ProgressCallback {
    void onProgress(int progress);
    void onComplete(boolean success);
}
