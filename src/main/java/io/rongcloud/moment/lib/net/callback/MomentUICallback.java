/*
 * Moves a moments result onto the main thread. Both result methods are final and only post to one
 * shared main-looper handler, which then calls the UI-thread variant.
 */
package io.rongcloud.moment.lib.net.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * A moments callback that hears the result on the main thread.
 */
public abstract class MomentUICallback<T> extends MomentCallback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public final void onSuccess(final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(result);
            }
        });
    }

    @Override
    public final void onFail(final int errorCode) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    public abstract void onSuccessOnUiThread(T result);

    /**
     * Handling a failure is optional; by default it is dropped on the UI thread.
     */
    public void onFailOnUiThread(int errorCode) {
    }
}
