/*
 * Renews the login with the refresh token. It is a lazily created singleton whose init builds the
 * BpmNetClient. refreshToken borrows that client's OkHttpClient and posts an OAuth-style
 * refresh_token grant as a form to connect/token at the server root from BpmSettingTask. It parses
 * the answer with Gson into TokenResult and hands the new access and refresh tokens to CacheTask.
 */
package cn.ixririo.bpm.lib;

import android.content.Context;
import android.text.TextUtils;

import cn.ixririo.bpm.lib.model.internal.TokenResult;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TokenTask {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private Context context;
    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;
    private static TokenTask mInstance;

    private TokenTask() {
    }

    /**
     * Created on first call, with no locking; init must have run before refreshToken, which needs
     * mBpmNetClient.
     */
    public static TokenTask getInstance() {
        if (mInstance == null) {
            mInstance = new TokenTask();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    /**
     * This blocks on a synchronous HTTP call, so it must not run on the main thread. It returns
     * false for an empty refresh token, a non-2xx response, an unreadable answer or an I/O error.
     * On success, the new tokens and the user fields derived from them are cached.
     */
    public Boolean refreshToken(String refreshToken) {
        Boolean result = false;
        if (!TextUtils.isEmpty(refreshToken)) {
            try {
                OkHttpClient httpClient = mBpmNetClient.getHttpClient();
                Gson gson = new GsonBuilder().serializeNulls()
                        .disableHtmlEscaping()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();


                Request.Builder request = new Request.Builder();
                // The server root already ends with a slash, so the path is appended without one.
                request.url(BpmSettingTask.getBpmWebUrl() + "connect/token");

                FormBody.Builder fbBuilder = new FormBody.Builder();
                fbBuilder.add("client_id", "YOUR_CLIENT_ID");
                fbBuilder.add("grant_type", "refresh_token");
                fbBuilder.add("refresh_token", refreshToken);
                request.post(fbBuilder.build());
                Response response = httpClient.newCall(request.build()).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    TokenResult tokenResult = gson.fromJson(response.body().string(), TokenResult.class);

                    // Caching the tokens also derives the user id, name, account type and expiry
                    // again from the new access token.
                    CacheTask.getInstance().cacheToken(tokenResult.getAccessToken(), tokenResult.getRefreshToken());
                    result = true;
                } else {
                    // Closing the unread response releases its connection back to OkHttp.
                    response.close();
                    result = false;
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
