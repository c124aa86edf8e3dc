package cn.rongcloud.rce.lib;

/**
 * A yes/no outcome on the UI thread: onTrueOnUiThread runs only when the result is true.
 */
public abstract class BooleanResultCallback extends SimpleResultCallback<Boolean> {

    @Override
    public final void onSuccessOnUiThread(Boolean result) {
        if (result != null && result) {
            onTrueOnUiThread();
        }
    }

    public abstract void onTrueOnUiThread();
}
