package cn.ixririo.bpm.lib.net.callback;

import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.utils.LogUtils;

/**
 * What a portal task hands its result to. The tasks call these methods from the network thread,
 * so a screen moves its view work to the UI thread itself.
 */
public abstract class SimpleResultCallback<T> {
    private static final String TAG = "SimpleResultCallback";

    public abstract void onSuccessOnUiThread(T t);

    /**
     * Optional. By default a failure is only logged.
     */
    public void onFailOnUiThread(BpmErrorCode errorCode) {
        LogUtils.e(TAG, "onFail: " + errorCode);
    }
}
