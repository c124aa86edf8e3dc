/*
 * Shows a short toast from any thread. On the main thread it shows at once. Elsewhere it is posted
 * to the main looper, since a toast needs a looper thread, and then appears after s returns.
 */
package cn.ixririo.bpm.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short toast, shown on the UI thread whatever thread asks for it.
 */
public class ToastUtils {
    public static void s(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
