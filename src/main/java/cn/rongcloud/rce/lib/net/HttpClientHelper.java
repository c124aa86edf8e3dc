/*
 * Sends HTTP requests through one shared OkHttp client and hands typed results back through
 * callbacks. JSON GET, POST, PUT and DELETE calls and getToken join BASE_URL with a relative path,
 * while downloadFile and uploadFile take full URLs. Every call is enqueued asynchronously. JSON
 * replies go through handleResponse, which reads the callback's generic type argument and uses
 * Gson to decode the body into that type. A persistent cookie store is shared by the client's
 * cookie jar, getCookie and clearAllCookie. The constructor must finish before any request,
 * because it builds the client, the cookie store and the Gson instance.
 */
package cn.rongcloud.rce.lib.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.GsonResultInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import io.rong.common.RLog;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * Rongcloud RCE 的 helper 类提供 rce 封装过的网络请求功能
 */
public class HttpClientHelper {
    public final static int DEFAULT_LIMIT = Integer.MAX_VALUE;

    public final static int DEFAULT_OFFSET = 0;
    private final static String TAG = "HttpClientHelper";


    /**
     * Content type for every JSON body sent by post, put and delete.
     */
    private final static MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * Joined to each relative path by plain string concatenation, so the slash must come from
     * exactly one side, either the end of the base or the start of the path.
     */
    private String BASE_URL;

    private OkHttpClient okHttpClient;
    private Gson gson;

    private Context context;

    /**
     * The same store backs the client's cookie jar, so getCookie and clearAllCookie see and change
     * the cookies that requests send.
     */
    private CookieStore cookieStore;

    /**
     * Called after every parsed response with the response's business code and the caller's
     * showToast flag.
     */
    private RceInterceptor interceptor;

    /**
     * Rongcloud RCE 的 helper 类提供 rce 封装过的网络请求功能
     *
     * 使用http请求需先调用该方法初始化
     */
    public HttpClientHelper(Context context, String baseUrl, RceInterceptor interceptor) {
        // These fields are set before init builds the client, and every later request uses this
        // base URL and interceptor.
        BASE_URL = baseUrl;
        this.interceptor = interceptor;
        this.context = context;
        init(context);
    }

    /**
     * Builds the single client and Gson instance that every request method uses; it runs only from
     * the constructor.
     */
    private void init(Context context) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                httpLog("http", message);
            }
        });
        // BODY level passes the headers and bodies of every request and response to the logger.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Built from the application context, so the store is not tied to the lifetime of the
        // context the caller passed in.
        cookieStore = new PersistentCookieStore(context.getApplicationContext());
        // ACCEPT_ALL keeps every cookie a server sets, whatever its domain.
        CookieManager cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor);

        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager());
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());

        okHttpClient = builder.build();
        // At most 10 calls run at once against one host; any further calls wait in the dispatcher
        // queue.
        okHttpClient.dispatcher().setMaxRequestsPerHost(10);

        // serializeNulls keeps null map values in request bodies, so {"a": null} is sent instead
        // of {}.
        gson = new GsonBuilder().serializeNulls().create();
    }


    /**
     * 删除所有cookie
     */
    public void clearAllCookie() {

        // Removes every persisted cookie, so later requests go out without the session cookies
        // they carried before.
        cookieStore.removeAll();
    }

    /**
     * 用于不同于常用请求数据的get请求
     */
    public <T> void getToken(final String url, Map<String, String> data, final Callback<T> callback) {
        // Works like get, but never logs failures and always passes showToast as false. BASE_URL +
        // url must parse as an HTTP(S) URL, because HttpUrl.parse returns null otherwise.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(BASE_URL + url).newBuilder();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // Each entry is encoded and appended as a query parameter, in the map's iteration
                // order.
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .build();

        // The callback runs on an OkHttp background thread, not on the caller's thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, false);
            }
        });
    }

    /**
     * Returns only the first cookie stored for BASE_URL, as "name=value", or null when the store
     * has none for it.
     */
    public String getCookie() {
        URI uri = URI.create(BASE_URL);
        List<HttpCookie> cookie = cookieStore.get(uri);
        if (cookie.size() > 0) {
            return cookie.get(0).getName() + "=" + cookie.get(0).getValue();
        }
        return null;
    }

    /**
     * @param url      文件url
     * @param filePath 下载路径
     * @param fileName 文件名
     * @param data     参数
     * @param callback 回调
     * @param listener 进度回调(null无进度回调)
     *                 下载附件
     */
    public void downloadFile(String url, final String filePath, final String fileName, Map<String, String> data, final Callback callback, final ProgressCallback listener) {

        // Uses the shared client unless progress is wanted. The derived client from newBuilder
        // keeps the same dispatcher and cookie jar.
        OkHttpClient okhttpClient = okHttpClient;
        if (null != listener) {
            // A network interceptor swaps in a body wrapper, so progress is reported as the body
            // bytes are read below.
            okhttpClient = okHttpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), listener))
                            .build();
                }
            }).build();
        }

        // The url is used as given, without BASE_URL.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // Tagged with the url, so cancelRequest(url) finds this call, because the derived client
        // shares the dispatcher that cancelRequest scans.
        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .tag(url)
                .build();

        okhttpClient.newCall(request).enqueue(new okhttp3.Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With a null callback nothing is written to disk; the body is only closed at the
                // end.
                if (callback != null) {
                    final boolean isSuccess = response.isSuccessful();
                    if (!isSuccess) {
                        // A non-2xx status is mapped to an error code and the file is never
                        // opened.
                        callback.onFail(RceErrorCode.valueOf(response.code()));
                    } else {
                        BufferedSink sink = null;
                        try {

                            BufferedSource source = response.body().source();
                            // Opening the sink creates the file, or truncates an existing one. The
                            // filePath directory must already exist, or the open throws and the
                            // failure path below runs.
                            sink = Okio.buffer(Okio.sink(new File(filePath, fileName)));
                            source.readAll(sink);
                            sink.flush();
                            sink.close();
                            source.close();

                            // A download yields no result object, so onSuccess gets null.
                            callback.onSuccess(null);
                        } catch (Exception e) {
                            // Closes the file handle when an error happens mid-copy, then reports
                            // NETWORK_ERROR.
                            if (sink != null) {
                                try {
                                    sink.close();
                                } catch (IOException ignored) {
                                }
                            }
                            callback.onFail(RceErrorCode.NETWORK_ERROR);
                        }
                    }
                }
                // The body is closed on every path after the callback has run.
                response.body().close();
            }
        });
    }


    /**
     * This is used as the request tag for cancelRequest. The raw OkHttp callback receives the
     * unparsed Response, so closing it is left to that callback.
     */
    public void uploadFile(String This, String url, Map<String, Object> filePathMap, String mediaType, okhttp3.Callback callback, final ProgressCallback listener) {

        try {

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // File values are read fully into memory and sent as file parts with the given
            // mediaType. All other values are cast to String, so any other type throws
            // ClassCastException, which is caught below and reported through onFailure.
            for (String key : filePathMap.keySet()) {
                if (filePathMap.get(key) instanceof File) {
                    File file = (File) filePathMap.get(key);
                    Buffer buffer = new Buffer();
                    Source fileSource = Okio.source(file);
                    try {
                        buffer.writeAll(fileSource);
                    } finally {
                        fileSource.close();
                    }
                    // The part's filename comes from the file's own name, not from the map key.
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(mediaType), buffer.readByteArray()));
                } else {
                    builder.addFormDataPart(key, (String) filePathMap.get(key));
                }
            }
            RequestBody requestBody = null;
            if (null != listener) {
                // The wrapper reports upload progress as the multipart body is written.
                requestBody = new ProgressRequestBody(builder.build(), listener);
            } else {
                requestBody = builder.build();
            }
            final Request.Builder request = new Request.Builder()
                    .url(url)
                    .tag(This)
                    .post(requestBody);


            // The derived client shares the main dispatcher, so cancelRequest(This) and
            // cancelAllRequest reach this call.
            okHttpClient.newBuilder().writeTimeout(60L, TimeUnit.SECONDS).build().newCall(request.build()).enqueue(
                    new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            callback.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            callback.onResponse(call, response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Any error while building the request, such as an unreadable file or an invalid url,
            // is reported with a null Call. It is wrapped in an IOException when it is not one
            // already.
            callback.onFailure(null, e instanceof IOException ? (IOException) e : new IOException(e));
        }


    }

    /**
     * 取消请求-通过tag
     */
    public void cancelRequest(String This) {
        // A null or empty tag cancels nothing.
        if (TextUtils.isEmpty(This)) {
            return;
        }
        // Queued and running calls are checked separately. Tags are compared with equals, so only
        // calls tagged with this exact string are cancelled, which means downloadFile and
        // uploadFile calls.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (This.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (This.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }


    /**
     * These overloads default data to null and showToast to false.
     */
    public <T> void get(final String url, final Callback<T> callback) {
        get(url, null, callback, false);
    }

    public <T> void get(final String url, final Callback<T> callback, boolean showToast) {
        get(url, null, callback, showToast);
    }

    public <T> void get(final String url, Map<String, String> data, final Callback<T> callback) {
        get(url, data, callback, false);
    }

    public <T> void get(final String url, Map<String, String> data, final Callback<T> callback, boolean showToast) {
        // Same URL building as getToken; here failures are also logged, and showToast is passed on
        // to the interceptor.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(BASE_URL + url).newBuilder();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // Logging happens only when there is a callback to notify.
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, showToast);
            }
        });
    }

    public <T> void post(final String url, final Callback<T> callback) {
        // Casting null to String picks the String-body overload, so the request is sent with an
        // empty JSON body.
        post(url, (String) null, callback, false);
    }

    public <T> void post(final String url, Map<String, ? extends Object> data, final Callback<T> callback) {
        // A null map becomes a null JSON string, which the String overload turns into an empty
        // body.
        String jsonData = data == null ? null : gson.toJson(data);
        post(url, jsonData, callback, false);
    }

    public <T> void post(final String url, Map<String, ? extends Object> data, final Callback<T> callback, boolean showToast) {
        String jsonData = data == null ? null : gson.toJson(data);
        post(url, jsonData, callback, showToast);
    }

    public <T> void post(final String url, Map<String, ? extends Object> data, final ResultCallback<T> callback) {
        String jsonData = data == null ? null : gson.toJson(data);
        // Routes to the ResultCallback variant, which has no showToast and always passes false.
        post(url, jsonData, callback);
    }

    public <T> void post(final String url, String json, final Callback<T> callback) {
        post(url, json, callback, false);
    }

    public <T> void post(final String url, String json, final Callback<T> callback, boolean showToast) {
        // Logs the raw JSON body before sending.
        RLog.d("BASE_URL request JSON -->", json);
        Request.Builder requestBuilder = new Request.Builder();
        try {
            // url() throws IllegalArgumentException for a URL it cannot parse. That error is
            // reported as ARGUMENT_ERROR on the caller's thread, and no request is sent.
            requestBuilder.url(BASE_URL + url);
            //增设当json为空时，传空json
            if (json == null) {
                json = "";
            }
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            printException(BASE_URL + url, e);
            return;
        }
        // An empty string gives a zero-length body that is still labelled as JSON.
        requestBuilder.post(RequestBody.create(JSON, json));
        okHttpClient.newCall(requestBuilder.build()).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Logged even when there is no callback.
                Log.e("HttpClientHelper", "post failure");
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, showToast);
            }
        });
    }

    public <T> void post(final String url, String json, final ResultCallback<T> callback) {
        Request.Builder requestBuilder = new Request.Builder();
        try {
            // Same URL check and empty-body rule as the Callback variant, but failures call onFail
            // with a null result.
            requestBuilder.url(BASE_URL + url);
            //增设当json为空时，传空json
            if (json == null) {
                json = "";
            }
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR, null);
            }
            printException(BASE_URL + url, e);
            return;
        }
        requestBuilder.post(RequestBody.create(JSON, json));
        okHttpClient.newCall(requestBuilder.build()).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("HttpClientHelper", "post failure");
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, false);
            }
        });
    }

    public <T> void put(final String url, Map<String, ? extends Object> data, final Callback<T> callback) {
        // No null check here: Gson writes a null map as the literal text null, so the body becomes
        // "null" instead of empty.
        String jsonData = gson.toJson(data);
        put(url, jsonData, callback);
    }

    public <T> void put(final String url, String json, final Callback<T> callback) {
        // The url is not checked here, so an unparseable URL throws straight to the caller rather
        // than reaching the callback.
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(BASE_URL + url)
                .put(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, false);
            }
        });
    }

    public <T> void delete(final String url, final Callback<T> callback) {
        delete(url, null, callback);
    }

    public <T> void delete(final String url, Map<String, ? extends Object> data, final Callback<T> callback) {
        // Without data this sends a DELETE with no body; otherwise the map goes as a JSON body.
        Request.Builder requestBuilder = new Request.Builder().url(BASE_URL + url);
        if (data != null) {
            requestBuilder.delete(RequestBody.create(JSON, gson.toJson(data)));
        } else {
            requestBuilder.delete();
        }
        okHttpClient.newCall(requestBuilder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, false);
            }
        });
    }

    /**
     * Turns a response into a Callback result. An HTTP error gives the status code; otherwise the
     * JSON is decoded, its business code decides success or failure, and that code then goes to
     * the interceptor.
     */
    private <T> void handleResponse(String url, Call call, Response response, Callback<T> callback, boolean showToast) {
        if (callback != null) {
            // A non-2xx status is reported before any parsing, and the interceptor is not called
            // for it.
            if (!response.isSuccessful()) {
                response.body().close();
                callback.onFail(RceErrorCode.valueOf(response.code()));
                return;
            }
            RceLog.i(TAG, "Load testing - onResponse() - success: " + url);
            // Reads T from the callback's first implemented interface. The callback must be an
            // instance of a class that directly implements Callback with a concrete argument; for
            // example, new Callback<List<User>>() {...} gives List<User>.
            Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            try {
                int code = 0;
                // When T is GsonBaseInfo, the whole body is that envelope and is delivered as is.
                // Any other T is decoded as a GsonResultInfo wrapper, and only its result field is
                // delivered.
                if (type instanceof Class && type.equals(GsonBaseInfo.class)) {
                    GsonBaseInfo result = gson.fromJson(response.body().string(), GsonBaseInfo.class);
                    // Success means the body's code equals SUCCESS; an HTTP 200 alone is not
                    // enough.
                    if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                        callback.onSuccess((T) result);
                    } else {
                        callback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()));
                    }
                    code = result.getCode();
                } else {
                    // ResultType builds GsonResultInfo<T> at runtime. With T = User, Gson decodes
                    // the result field as a User instead of a generic map.
                    GsonResultInfo result = gson.fromJson(new JsonReader(response.body().charStream()), new ResultType(type));
                    if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                        callback.onSuccess((T) result.getResult());
                    } else {
                        callback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()));
                    }
                    code = result.getCode();
                }

                // The interceptor sees every business code, success included, after the callback
                // has already run.
                interceptor.intercept(RceErrorCode.valueOf(code), showToast);

            } catch (JsonSyntaxException e) {
                // A body that is not valid JSON for the expected shape is reported as UNKNOWN.
                printException(url, e);
                callback.onFail(RceErrorCode.UNKNOWN);
            } catch (IOException e) {
                printException(url, e);
                callback.onFail(RceErrorCode.NETWORK_ERROR);
                e.printStackTrace();
            } finally {
                // Closes the body on every path, including after string() has already read it.
                response.body().close();
            }
        }
    }

    /**
     * Same flow as the Callback version, with three differences: business failures also pass along
     * the decoded result, JSON errors map to NETWORK_ERROR, and no load log is written.
     */
    private <T> void handleResponse(String url, Call call, Response response, ResultCallback<T> callback, boolean showToast) {
        if (callback != null) {
            if (!response.isSuccessful()) {
                response.body().close();
                callback.onFail(RceErrorCode.valueOf(response.code()), null);
                return;
            }
            // Uses the same reflection as the Callback version, so the same rule holds: the
            // callback's class must directly implement ResultCallback with a concrete type.
            Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            try {
                int code = 0;
                if (type instanceof Class && type.equals(GsonBaseInfo.class)) {
                    GsonBaseInfo result = gson.fromJson(response.body().string(), GsonBaseInfo.class);
                    if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                        callback.onSuccess((T) result);
                    } else {
                        callback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()), null);
                    }
                    code = result.getCode();
                } else {
                    GsonResultInfo result = gson.fromJson(new JsonReader(response.body().charStream()), new ResultType(type));
                    if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                        callback.onSuccess((T) result.getResult());
                    } else {
                        // The decoded result goes out with the failure code, so the caller can
                        // read any data the server sent with the error.
                        callback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()), (T) result.getResult());
                    }
                    code = result.getCode();
                }

                interceptor.intercept(RceErrorCode.valueOf(code), showToast);

            } catch (JsonSyntaxException e) {
                printException(url, e);
                // Unlike the Callback variant, a parse error is reported as NETWORK_ERROR rather
                // than UNKNOWN.
                callback.onFail(RceErrorCode.NETWORK_ERROR, null);
            } catch (IOException e) {
                printException(url, e);
                callback.onFail(RceErrorCode.NETWORK_ERROR, null);
                e.printStackTrace();
            } finally {
                response.body().close();
            }
        }
    }

    public String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Calls made directly on this client share its cookies, timeouts and dispatcher, so
     * cancelAllRequest also cancels them.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Writes the url and full stack trace to both the RceLog log and the Android log.
     */
    private void printException(String url, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        RceLog.e(TAG, url + " exception : " + sw.toString());
        Log.e(TAG, url + " exception : " + sw.toString());
        pw.close();
    }

    /**
     * 取消所有请求
     */
    public void cancelAllRequest() {
        // Cancels every queued and running call on the shared dispatcher, including downloads and
        // uploads made through derived clients.
        okHttpClient.dispatcher().cancelAll();
    }

    private static void httpLog(String This, String url) {
    }

    /**
     * onSuccess gets null for downloads, and the decoded result for JSON calls.
     */
    public interface Callback<T> {

        void onSuccess(T result);

        void onFail(RceErrorCode errorCode);
    }

    /**
     * Unlike Callback, onFail also carries a result. It is null except when the server returned a
     * business failure that included a result.
     */
    public interface ResultCallback<T> {

        void onSuccess(T result);

        void onFail(RceErrorCode errorCode, T result);
    }


    /**
     * A minimal parameterized type that lets Gson decode GsonResultInfo with a type argument known
     * only at runtime.
     */
    private static class ResultType implements ParameterizedType {
        private final Type type;

        public ResultType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getRawType() {
            return GsonResultInfo.class;
        }

        @Override
        public Type getOwnerType() {
            // Returns null, so the type declares no enclosing owner type.
            return null;
        }
    }

}
