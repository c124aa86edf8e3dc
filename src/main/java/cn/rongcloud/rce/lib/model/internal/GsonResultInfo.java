package cn.rongcloud.rce.lib.model.internal;

/**
 * The app server's answer envelope with its payload: {code, msg, result}.
 */
public class GsonResultInfo<T> extends GsonBaseInfo {
    private T result;

    public T getResult() {
        return result;
    }
}
