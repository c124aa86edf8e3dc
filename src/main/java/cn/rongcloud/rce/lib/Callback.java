package cn.rongcloud.rce.lib;

/**
 * Receives the outcome of a task call: either a result or an RceErrorCode.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail(RceErrorCode errorCode);
}
