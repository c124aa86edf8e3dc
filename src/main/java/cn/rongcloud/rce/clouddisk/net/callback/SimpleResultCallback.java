/*
 * Adapts Callback so that both outcomes are re-posted to TaskManager's UI handler. Subclasses must
 * implement onSuccessOnUiThread and may override onFailOnUiThread, which does nothing by default.
 */
package cn.rongcloud.rce.clouddisk.net.callback;

import cn.rongcloud.rce.clouddisk.net.DiskErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.log.RceLog;

public abstract class SimpleResultCallback<T> implements Callback<T> {
    private static final String TAG = "SimpleResultCallback";

    /**
     * Final, so subclasses cannot skip the UI-thread hop. The result is captured by the posted
     * Runnable and delivered when the handler runs it, not during this call.
     */
    @Override
    public final void onSuccess(final T t) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(t);
            }
        });
    }

    @Override
    public final void onFail(final DiskErrorCode errorCode) {
        // The failure is logged at once on the calling thread, before the UI post.
        RceLog.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    public abstract void onSuccessOnUiThread(T t);

    public void onFailOnUiThread(DiskErrorCode errorCode) {

    }
}
