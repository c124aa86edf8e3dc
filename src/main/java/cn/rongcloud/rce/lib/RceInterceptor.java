package cn.rongcloud.rce.lib;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Sees the code of every app-server answer (HttpClientHelper): shows the server's message when the
 * caller asked for it, and drops the cached login when the server no longer knows the session, so
 * that the next start asks for the password again.
 */
public class RceInterceptor {
    private final Context context;

    public RceInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void intercept(RceErrorCode errorCode, boolean showToast) {
        if (errorCode == RceErrorCode.SUCCESS) {
            return;
        }
        if (errorCode == RceErrorCode.SESSION_EXPIRED) {
            CacheTask.getInstance().cleanCurrentLoginRecord();
        }
        final String msg = errorCode.getMsg();
        if (showToast && !TextUtils.isEmpty(msg)) {
            TaskManager.getInstance().getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
