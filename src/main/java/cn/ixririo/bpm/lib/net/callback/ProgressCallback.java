package cn.ixririo.bpm.lib.net.callback;

/**
 * Upload progress in percent.
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
