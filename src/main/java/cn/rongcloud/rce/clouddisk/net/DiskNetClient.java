/*
 * Sends cloud disk requests through one OkHttp client whose cookies are kept by a CookieManager
 * backed by the app's persistent cookie store, and turns each reply into a typed Callback result.
 * get, the post overloads and postExecute build a request on BASE_URL plus an endpoint path; get
 * and post run asynchronously on OkHttp's threads, while postExecute blocks its caller. Their
 * replies all go through handleResponse, which reads the callback's declared type argument to
 * choose how the body is parsed, then passes the outcome code to DiskInterceptor for an optional
 * toast. uploadFile posts a multipart form to an absolute URL with optional progress, and
 * cancelRequest stops calls by tag.
 */
package cn.rongcloud.rce.clouddisk.net;

import android.text.TextUtils;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.task.ServerSettingTask;
import cn.rongcloud.rce.clouddisk.model.internal.BaseNormalResult;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.GsonResultInfo;
import cn.rongcloud.rce.clouddisk.net.callback.ProgressCallback;
import cn.rongcloud.rce.clouddisk.utils.LogUtils;
import cn.rongcloud.rce.lib.net.PersistentCookieStore;
import cn.rongcloud.rce.lib.net.SSLSocketClient;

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
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.Okio;
import okio.Source;

public class DiskNetClient {

    /**
     * Result sink for requests; for asynchronous calls both methods run on OkHttp's callback
     * thread. T is read by reflection in handleResponse, so it must be a concrete type written in
     * the callback's class declaration.
     */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFail(DiskErrorCode code);
    }

    /**
     * Content type used for every post body, including empty ones.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * Set once in the constructor and called without a null check in handleResponse, so a null
     * interceptor fails there with a NullPointerException.
     */
    private DiskInterceptor diskInterceptor = null;
    // Read from the server setting each time a client is built (at every login); the endpoints
    // start with "/".
    private final String BASE_URL = ServerSettingTask.getInstance().getAppServer() + "/cloud_disk";
    private final static String TAG = DiskNetClient.class.getSimpleName();

    private Gson gson;
    private OkHttpClient okHttpClient;
    /**
     * The same store backs the CookieManager and getCookie, so cookies the server sets on any
     * reply become readable through getCookie.
     */
    private CookieStore cookieStore = new PersistentCookieStore(BaseApp.getInstance());  // 管理Cookie的方式

    /**
     * Builds the single client: all cookies accepted, 60-second connect, read and write timeouts,
     * and the TLS socket factory, trust manager and hostname verifier taken from SSLSocketClient.
     */
    public DiskNetClient(DiskInterceptor interceptor) {
        // 利用okhttp自带的cookie管理
        CookieManager manager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);

        // 修改okHttpClient 的默认配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(manager))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager());
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        okHttpClient = builder.build();
        // serializeNulls keeps null map values as JSON null in post bodies instead of dropping the
        // key, and disableHtmlEscaping leaves characters such as < and = unescaped.
        gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        diskInterceptor = interceptor;
    }

    /**
     * Returns the same client used for every request here, so calls made on it share cookies,
     * timeouts and the dispatcher that cancelRequest searches.
     */
    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }

    /**
     * Adds each query entry as an encoded parameter, e.g. {name: "a b"} gives ?name=a%20b, then
     * enqueues the call; replies go through handleResponse with toasts enabled.
     */
    public <T> void get(final String url,
                        final Map<String, String> query,
                        final Callback<T> callback) {
        HttpUrl.Builder httpBuilder = HttpUrl.parse(BASE_URL + url).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Request request = new Request.Builder().url(httpBuilder.build()).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With no callback the failure is neither logged nor reported.
                if (callback != null) {
                    printException(url, e);
                    e.printStackTrace();
                    callback.onFail(DiskErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                handleResponse(url, call, response, callback);
            }
        });
    }

    /**
     * Sends an empty JSON body with toasts enabled, since the null json becomes an empty string in
     * the full overload.
     */
    public <T> void post(final String url, final Callback<T> callback) {
        post(url, (String) null, true, callback);
    }

    /**
     * Serializes params with the shared Gson, so null values are sent as JSON null; a null map
     * sends an empty body.
     */
    public <T> void post(final String url, final Map<String, ?> params, final Callback<T> callback) {
        post(url, params == null ? null : gson.toJson(params), true, callback);
    }

    public <T> void post(final String url, final Map<String, ?> params, boolean isNeedToast, final Callback<T> callback) {
        post(url, params == null ? null : gson.toJson(params), isNeedToast, callback);
    }

    /**
     * Only an IllegalArgumentException from an unparsable BASE_URL + url is caught here; it is
     * reported as ARGUMENT_ERROR on the caller's thread and nothing is sent.
     */
    public <T> void post(final String url, String json, boolean isNeedToast, final Callback<T> callback) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(BASE_URL + url);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(DiskErrorCode.ARGUMENT_ERROR);
            }
            printException(BASE_URL + url, e);
            e.printStackTrace();
            return;
        }
        LogUtils.d(TAG, "request json : " + json);
        // A null json still posts, as an empty body with the JSON content type, so endpoints
        // without parameters need no special case.
        if (json == null) {
            json = "";
        }
        builder.post(RequestBody.create(JSON, json));
        Call call = okHttpClient.newCall(builder.build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    e.printStackTrace();
                    callback.onFail(DiskErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This post family is the only path that can pass isNeedToast as false and so
                // suppress the error toast.
                handleResponse(url, call, response, callback, isNeedToast);
            }
        });
    }

    /**
     * 用于需要同步执行请求获取应答的POST方法
     */
    public <T> void postExecute(final String url, final Callback<T> callback) {
        postExecute(url, (String) null, callback);
    }

    /**
     * 用于需要同步执行请求获取应答的POST方法
     */
    public <T> void postExecute(final String url, final Map<String, ?> params, final Callback<T> callback) {
        postExecute(url, params == null ? null : gson.toJson(params), callback);
    }

    /**
     * 用于需要同步执行请求获取应答的POST方法
     */
    public <T> void postExecute(final String url, String json, final Callback<T> callback) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(BASE_URL + url);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(DiskErrorCode.ARGUMENT_ERROR);
            }
            printException(BASE_URL + url, e);
            e.printStackTrace();
            return;
        }
        LogUtils.d(TAG, "request json : " + json);
        if (json == null) {
            json = "";
        }
        builder.post(RequestBody.create(JSON, json));
        try {
            Call call = okHttpClient.newCall(builder.build());
            Response response = call.execute();
            // Toasts are always enabled on this path through the four-argument handleResponse.
            handleResponse(url, call, response, callback);
        } catch (IOException e) {
            if (callback != null) {
                printException(url, e);
                e.printStackTrace();
                callback.onFail(DiskErrorCode.NETWORK_ERROR);
            }
        }
    }

    /**
     * Defaults isNeedToast to true, as used by get and postExecute.
     */
    private <T> void handleResponse(final String url, Call call, Response response, final Callback<T> callback) {
        handleResponse(url, call, response, callback, true);
    }

    /**
     * 解析对象
     */
    @SuppressWarnings("unchecked")
    private <T> void handleResponse(final String url, Call call, Response response, final Callback<T> callback, boolean isNeedToast) {
        // With no callback the response is not closed or read here.
        if (callback == null) {
            return;
        }

        // A non-2xx status such as 500 is reported through DiskErrorCode.valueOf(500), which
        // yields UNKNOWN carrying 500; the interceptor is not reached, so no toast appears.
        if (!response.isSuccessful()) {
            response.close();
            callback.onFail(DiskErrorCode.valueOf(response.code()));
            return;
        }
        LogUtils.i(TAG, "Load testing - onResponse() - success: " + url);
        // Takes T from the callback class's first declared interface, e.g. an anonymous new
        // Callback<FileOption>(){} gives FileOption; a lambda, or a class whose first interface is
        // not a parameterized Callback, fails this cast, and the ClassCastException is not caught
        // here.
        Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        try {
            // code and msg start as success and empty, so branches that parse no envelope leave
            // the interceptor with SUCCESS and no toast.
            int code = DiskErrorCode.SUCCESS.getCode();
            String msg = "";
            // The whole GsonBaseInfo envelope is handed to onSuccess when its code equals SUCCESS;
            // any other code goes to onFail with the server's message.
            if (type instanceof Class && type.equals(GsonBaseInfo.class)) {
                GsonBaseInfo info = gson.fromJson(response.body().string(), GsonBaseInfo.class);
                if (info.getCode() == DiskErrorCode.SUCCESS.getCode()) {
                    callback.onSuccess((T) info);
                } else {
                    LogUtils.i(TAG, "Load testing - onResponse() - failed code: " + info.getCode() + "msg:" + info.getMsg());
                    callback.onFail(DiskErrorCode.valueOf(info.getCode(), info.getMsg()));
                }
                code = info.getCode();
                msg = info.getMsg();
            } else if (type instanceof  Class && type.equals(BaseNormalResult.class)) {
                String str = response.body().string();
                BaseNormalResult result = new BaseNormalResult();
                result.setResult(str);
                LogUtils.i(TAG,"Load testing - onResponse() - string: " + str);
                callback.onSuccess((T) result);

            } else if (type instanceof  Class && type.equals(Response.class)) {
                callback.onSuccess((T) response);

            } else {
                // Any other T is parsed as GsonResultInfo<T> through ResultType, and only its
                // result field reaches onSuccess; a success code with a null result is reported as
                // UNKNOWN but still passes SUCCESS to the interceptor.
                GsonResultInfo info = gson.fromJson(response.body().string(), new ResultType(type));
                if (info.getCode() == DiskErrorCode.SUCCESS.getCode()) {
                    if (info.getResult() == null) {
                        LogUtils.i(TAG, "Load testing - onResponse() - result is null ");
                        callback.onFail(DiskErrorCode.UNKNOWN);
                    } else {
                        LogUtils.i(TAG, "Load testing - onResponse() - data " + gson.toJson(info.getResult()));
                        callback.onSuccess((T) info.getResult());
                    }
                } else {
                    LogUtils.i(TAG, "Load testing - onResponse() - failed code: " + info.getCode() + "msg:" + info.getMsg());
                    callback.onFail(DiskErrorCode.valueOf(info.getCode(), info.getMsg()));
                }
                code = info.getCode();
                msg = info.getMsg();
            }
            // Runs after the callback with the parsed code and server message; a body code
            // matching no constant arrives as UNKNOWN, which differs from SUCCESS and so can
            // toast.
            diskInterceptor.intercept(url, DiskErrorCode.valueOf(code), msg, isNeedToast);

        } catch (JsonSyntaxException e) {
            printException(url, e);
            callback.onFail(DiskErrorCode.UNKNOWN);
        } catch (IOException e) {
            printException(url, e);
            callback.onFail(DiskErrorCode.NETWORK_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Describes GsonResultInfo<type> at runtime, with no owner type, so Gson can deserialize the
     * envelope's result field into the callback's type.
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
            return null;
        }
    }

    /**
     * 用okHttpClient以表单方式上传文件
     */
    public <T> void uploadFile(String tag, String url, Map<String, Object> params, String mediaType, final Callback<T> callback, ProgressCallback progressCallback) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            //构建多部分请求体
            for (String key : params.keySet()) {
                //如果是上传的文件
                if (params.get(key) instanceof File) {
                    File f = (File) params.get(key);
                    //获取文件，MediaType.parse(type这里获取的文件类型)就是请求头的Content-Type，对应服务器的request-type
                    Buffer buffer = new Buffer();
                    Source source = Okio.source(f);
                    try {
                        buffer.writeAll(source);
                    } finally {
                        source.close();
                    }
                    builder.addFormDataPart(key, f.getName(), RequestBody.create(MediaType.parse(mediaType), buffer.readByteArray()));
                } else {
                    builder.addFormDataPart(key, (String) params.get(key));
                }
            }
            RequestBody requestBody = builder.build();
            // Wrapping is skipped when no progress callback is given, so no percent is reported.
            if (progressCallback != null) {
                requestBody = new ProgressRequestBody(requestBody, progressCallback);
            }
            // url is used as given, not prefixed with BASE_URL, and the tag lets cancelRequest
            // find this call.
            Request request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .post(requestBody)
                    .build();
            // newBuilder shares the dispatcher and connection pool with okHttpClient, so
            // cancelRequest's dispatcher search also reaches upload calls; the write timeout
            // equals the one already set.
            OkHttpClient upLoadClient = okHttpClient.newBuilder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            upLoadClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null)
                        callback.onFail(DiskErrorCode.NETWORK_ERROR);
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is closed unread; the status code stays available, and success
                    // reports an empty string through a raw Callback whatever T is.
                    response.close();
                    if (callback != null) {
                        if (!response.isSuccessful()) {
                            callback.onFail(DiskErrorCode.valueOf(response.code()));
                        } else {
                            ((Callback) callback).onSuccess("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(DiskErrorCode.ARGUMENT_ERROR);
            }
        }
    }

    /**
     * Compares tag by equals with the request tag of each queued and each running call, so only
     * calls given a matching tag are cancelled, and only uploadFile sets one here; an empty or
     * null tag does nothing. Each cancelled call's onFailure then reports NETWORK_ERROR.
     */
    public void cancelRequest(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Writes the full stack trace to RLog's error log, prefixed with the url.
     */
    private void printException(String url, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        RLog.e(TAG, url + " exception : " + sw.toString());
        pw.close();
    }

    /**
     * Returns the first cookie the store holds for BASE_URL as name=value, e.g. a cookie named s
     * with value 1 gives "s=1", or null when none is stored.
     */
    public String getCookie() {
        String ticketKey = null;
        URI myURI = URI.create(BASE_URL);
        List<HttpCookie> cookieList = cookieStore.get(myURI);
        if (cookieList.size() > 0) {
            ticketKey = cookieList.get(0).getName() + "=" + cookieList.get(0).getValue();
        }
        return ticketKey;
    }
}
