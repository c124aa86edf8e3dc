package cn.ixririo.bpm.lib.net;

import android.text.TextUtils;

import cn.ixririo.bpm.lib.CacheTask;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the login token as a bearer on every request. A 401 then goes to the Authenticator,
 * which refreshes the token.
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = CacheTask.getInstance().getToken();
        if (TextUtils.isEmpty(token) || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    }
}
