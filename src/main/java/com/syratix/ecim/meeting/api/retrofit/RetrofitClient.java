/*
 * Builds a Retrofit instance over OkHttp that converts bodies with Gson, using timeouts taken from
 * ApiConstant. Two interceptors share the "net" SharedPreferences file. ReceivedCookiesInterceptor
 * merges each response's Set-Cookie lines into a stored set. AddHeaderInterceptor reads that set
 * and a stored Authorization value on every request and adds them as headers. Stored values are
 * reread on each call, so cookies saved from one response are sent from the next request onward.
 */
package com.syratix.ecim.meeting.api.retrofit;

import android.content.Context;
import android.content.SharedPreferences;


import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private Context mContext;
    private Retrofit mRetrofit;

    public RetrofitClient(Context context, String baseUrl) {

        mContext = context;

        String BASE_URL = baseUrl;

        // Application interceptors run in the order they are added. The header interceptor wraps
        // the cookie interceptor, so cookies are saved before the header interceptor returns the
        // response.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new AddHeaderInterceptor(mContext))
                .addInterceptor(new ReceivedCookiesInterceptor(mContext))
                .connectTimeout(ApiConstant.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(ApiConstant.READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(ApiConstant.WRITE_TIME_OUT, TimeUnit.SECONDS);
        mRetrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }

    /**
     * Each service built here shares the one OkHttp client, so every service sends the same stored
     * cookies and Authorization value.
     */
    public <T> T createService(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }

    /**
     * 添加请求头部拦截器
     */
    public class AddHeaderInterceptor implements Interceptor {

        private Context mContext;

        public AddHeaderInterceptor(Context context) {
            mContext = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request.Builder builder = chain.request().newBuilder();
            SharedPreferences sp = mContext.getSharedPreferences(ApiConstant.SP_NAME_NET, Context.MODE_PRIVATE);
            HashSet<String> cookies = (HashSet<String>) sp.getStringSet(ApiConstant.SP_KEY_NET_COOKIE_SET, null);
            if (cookies != null) {
                for (String cookie : cookies) {
                    // Adds one Cookie header per unexpired stored value, holding only its name=value
                    // pair. Each value is a whole Set-Cookie line as received.
                    Cookie parsed = Cookie.parse(chain.request().url(), cookie);
                    // Cookie.parse returns null for a line it cannot parse for this URL, and such
                    // a line is skipped. A cookie with no Expires or Max-Age gets a far-future
                    // expiry from OkHttp, so it is sent on every request.
                    if (parsed != null && parsed.expiresAt() > System.currentTimeMillis()) {
                        // Adds one Cookie header per cookie. Attributes such as Path and Domain
                        // are dropped, so every request carries every unexpired stored cookie.
                        builder.addHeader("Cookie", parsed.name() + "=" + parsed.value());
                    }
                }
            }
            // This value is read fresh on each request, so it is added whenever one is present
            // under the auth key.
            String auth = sp.getString(ApiConstant.SP_KEY_NET_HEADER_AUTH, null);
            if (auth != null) {
                builder.addHeader("Authorization", auth);
            }

            Request request = builder.build();
            return chain.proceed(request);
        }
    }

    public class ReceivedCookiesInterceptor implements Interceptor {

        private Context mContext;

        public ReceivedCookiesInterceptor(Context context) {
            mContext = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request goes out first, so the cookies it receives apply only to later requests.
            Response originResponse = chain.proceed(chain.request());
            //这里获取请求返回的cookie
            if (!originResponse.headers("Set-Cookie").isEmpty()) {
                // The cookies of each new response are merged into the stored set; a cookie replaces
                // a stored one of the same name, and an expired cookie only removes it.
                Set<String> stored = mContext.getSharedPreferences(ApiConstant.SP_NAME_NET, Context.MODE_PRIVATE)
                        .getStringSet(ApiConstant.SP_KEY_NET_COOKIE_SET, null);
                // Works on a copy because Android requires that the set returned by getStringSet
                // is not modified in place.
                final HashSet<String> cookies = stored != null ? new HashSet<>(stored) : new HashSet<String>();
                for (String header : originResponse.headers("Set-Cookie")) {
                    // Example: with "sid=a; Path=/" stored, the header "sid=b; Max-Age=0" yields
                    // the name "sid" and removes the old entry. Because the new cookie is already
                    // expired, nothing is added and sid is dropped.
                    String name = cookieName(header);
                    Iterator<String> it = cookies.iterator();
                    while (it.hasNext()) {
                        if (cookieName(it.next()).equals(name)) {
                            it.remove();
                        }
                    }
                    Cookie parsed = Cookie.parse(originResponse.request().url(), header);
                    // A line that Cookie.parse cannot handle is still stored. AddHeaderInterceptor
                    // skips it later, when it fails to parse again.
                    if (parsed == null || parsed.expiresAt() > System.currentTimeMillis()) {
                        cookies.add(header);
                    }
                }

                //保存cookie
                SharedPreferences.Editor editor = mContext.getSharedPreferences(ApiConstant.SP_NAME_NET, Context.MODE_PRIVATE).edit();
                editor.putStringSet(ApiConstant.SP_KEY_NET_COOKIE_SET, cookies);
                // commit writes synchronously on the calling network thread, so the cookies are on
                // disk before the response is returned.
                editor.commit();
            }
            return originResponse;
        }

    }

    private static void allowAllSSL() {
    }

    /**
     * Takes the text before the first '=' and trims it; a line with no '=' is trimmed whole.
     * Example: "  sid=abc; Path=/" gives "sid".
     */
    private static String cookieName(String header) {
        int eq = header.indexOf('=');
        return (eq < 0 ? header : header.substring(0, eq)).trim();
    }

}
