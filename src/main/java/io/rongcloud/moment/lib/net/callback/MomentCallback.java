package io.rongcloud.moment.lib.net.callback;

/**
 * Hears the result of a moments call, on the thread that has it.
 */
public abstract class MomentCallback<T> {
    public abstract void onSuccess(T result);

    /**
     * The call failed: the server's code, or -1 when it could not be reached.
     */
    public void onFail(int errorCode) {
    }
}
