/*
 * Adapts Callback so that results reach subclasses through the UI handler's queue rather than on
 * the calling thread. onSuccess and onFail are final and only post the result. A failure is logged
 * before it is posted. Subclasses must handle success but may ignore failure.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.log.RceLog;

/**
 * Moves both outcomes onto the UI handler so subclasses can touch views.
 */
public abstract class SimpleResultCallback<T> implements Callback<T> {
    private static final String TAG = "SimpleResultCallback";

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
    public final void onFail(final RceErrorCode errorCode) {
        RceLog.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    public abstract void onSuccessOnUiThread(T t);

    /**
     * Empty by default, so unless a subclass overrides this, a failure is only logged.
     */
    public void onFailOnUiThread(RceErrorCode errorCode) {

    }
}
