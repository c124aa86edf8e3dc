/*
 * Answers OkHttp authentication challenges by refreshing the token and retrying the request with a
 * new Bearer header. If the refresh fails, it opens the login activity with a logout extra and
 * gives up. The lazily created singleton keeps the Context from init, which must run before any
 * refresh can fail. The static beginRefresh flag lets only one challenge refresh at a time.
 */
package cn.ixririo.bpm.lib.net;

import android.content.Context;
import android.content.Intent;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.TokenTask;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class Authenticator implements okhttp3.Authenticator {
    private static Authenticator mInstance;
    /**
     * Cleared outside the lock after the refresh; volatile makes that write visible to the next
     * locked check.
     */
    public static volatile boolean beginRefresh;
    private Context context;

    private Authenticator() {
    }

    public static Authenticator getInstance() {
        if (mInstance == null) {
            mInstance = new Authenticator();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // A challenge that answers an earlier retried challenge is passed through without a retry.
        Response prior = response.priorResponse();
        // For example, a 401 whose prior response was also 401 means the refreshed token was
        // rejected as well.
        if (prior != null && prior.code() == response.code()) {
            return null;
        }
        // While a refresh runs, further challenges are passed through without a retry.
        synchronized (Authenticator.class) {
            if (beginRefresh) {
                return null;
            }
            beginRefresh = true;
        }
        boolean refreshed = TokenTask.getInstance().refreshToken(CacheTask.getInstance().getRefreshToken());
        beginRefresh = false;
        if (refreshed) {
            return response.request().newBuilder()
                    .header("Authorization", "Bearer " + CacheTask.getInstance().getToken())
                    .build();
        } else {
            Intent intent = new Intent();
            intent.putExtra("logout", true);
            intent.setClassName(context, "cn.rongcloud.rce.kit.ui.login.LoginActivity");
            // NEW_TASK is needed to start an activity from a non-activity Context; CLEAR_TASK
            // drops the existing back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return null;
        }
    }

    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
