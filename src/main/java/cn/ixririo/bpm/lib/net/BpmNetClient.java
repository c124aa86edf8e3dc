/*
 * Sends JSON REST calls to the configured portal server over one shared OkHttp client and turns
 * each reply into a typed callback. Every request method except uploadFile builds its url from
 * baseUrl() plus a relative path. Each one either enqueues the call or, in postExecute, runs it on
 * the calling thread, and then hands the reply to handleResponse. handleResponse picks a parser
 * from the type argument of the callback's class, reports onSuccess or onFail, and then passes the
 * code and message to the BpmInterceptor. uploadFile takes an absolute url and reports only the
 * HTTP status. Cookies set by replies go into the cookie store that getCookie reads back.
 */
package cn.ixririo.bpm.lib.net;

import android.content.Context;
import android.text.TextUtils;

import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.model.internal.BaseNormalResult;
import cn.ixririo.bpm.lib.model.internal.GsonBaseInfo;
import cn.ixririo.bpm.lib.model.internal.GsonResultInfo;
import cn.ixririo.bpm.lib.net.callback.ProgressCallback;
import cn.ixririo.bpm.lib.utils.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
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
import java.util.Objects;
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

public class BpmNetClient {

    private static final String TAG = BpmNetClient.class.getSimpleName();
    /**
     * Content type of every JSON body built by post, postExecute, put and delete.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * Prefix for every relative url passed to get, post, postExecute, put and delete, and the URI
     * whose cookies getCookie returns: the portal server is the server the app is set to.
     */
    private static String baseUrl() {
        String root = BpmSettingTask.getBpmWebUrl();
        return root.substring(0, root.length() - 1);
    }
    /**
     * Built once in the constructor; cancelRequest searches its dispatcher for tagged calls.
     */
    private OkHttpClient okHttpClient;
    /**
     * Serializes request maps and parses every JSON reply; its settings are chosen in the
     * constructor.
     */
    private Gson gson;
    /**
     * Told the code, message and isToast flag after each parsed reply; not called for HTTP errors,
     * parse or read failures, or uploads.
     */
    private BpmInterceptor bpmInterceptor;
    /**
     * The same store the CookieManager writes into, kept so getCookie can read cookies directly.
     */
    private CookieStore cookieStore;

    /**
     * Results for one request. Implement it as an anonymous or named class whose first declared
     * interface is Callback<ConcreteType>, because handleResponse reads T from that declaration by
     * reflection. Callbacks of enqueued calls run on an OkHttp worker thread, not on the caller's
     * thread.
     */
    public interface Callback<T> {
        void onSuccess(T data);

        /**
         * errorCode comes from the HTTP status, from the server's code and message, or is one of
         * ARGUMENT_ERROR, NETWORK_ERROR or UNKNOWN.
         */
        void onFail(BpmErrorCode errorCode);
    }

    public BpmNetClient(Context context, BpmInterceptor bpmInterceptor){
        cookieStore = new PersistentCookieStore(context);
        // ACCEPT_ALL keeps cookies from any host; JavaNetCookieJar adapts the CookieManager so
        // that OkHttp sends and saves cookies on each call.
        CookieManager cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        // Runs as an application interceptor on each request; OkHttp asks the authenticator
        // whether to retry when a response is 401.
        builder.addInterceptor(new TokenInterceptor());
        builder.authenticator(Authenticator.getInstance());
        okHttpClient = builder.build();
        // serializeNulls sends null map values as JSON null instead of dropping the key,
        // disableHtmlEscaping writes characters such as < and = unescaped, and Date fields are
        // written and read in this pattern.
        gson = new GsonBuilder().serializeNulls()
                .disableHtmlEscaping()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        this.bpmInterceptor = bpmInterceptor;
    }

    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }


    /**
     * Sends a GET; each map entry becomes an encoded query parameter, and a null map sends the
     * bare url.
     */
    public <T> void get(final String url, Map<String, String> params, final Callback<T> callback) {
        // HttpUrl.parse returns null for a malformed url, so newBuilder then throws on the
        // caller's thread.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(baseUrl() + url).newBuilder();
        if (params != null) {
            // add parameters
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With a null callback a failure is only dropped, not logged.
                if (callback != null) {
                    printException(url, e);
                    e.printStackTrace();
                    callback.onFail(BpmErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback);
            }
        });
    }


    /**
     * Posts an empty JSON body with isToast true.
     */
    public <T> void post(final String url, final Callback<T> callback) {
        post(url, (String) null, true, callback);
    }

    /**
     * The map is serialized by gson into the JSON body; isToast defaults to true.
     */
    public <T> void post(final String url, final Map<String, ?> params, final Callback<T> callback) {
        post(url, params == null ? null : gson.toJson(params), true, callback);
    }

    public <T> void post(final String url, final Map<String, ?> params, boolean isToast, final Callback<T> callback) {
        post(url, params == null ? null : gson.toJson(params), isToast, callback);
    }

    /**
     * 通过post提交数据
     *
     * @param url      请求的地址
     * @param json     提交的json数据
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void post(final String url, final String json, final boolean isToast, final Callback<T> callback) {
        Request.Builder builder = new Request.Builder();
        // A url OkHttp rejects is reported as ARGUMENT_ERROR at once on the caller's thread, and
        // no request is sent.
        try {
            builder.url(baseUrl() + url);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(BpmErrorCode.ARGUMENT_ERROR);
            }
            printException(baseUrl() + url, e);
            e.printStackTrace();
            return;
        }
        LogUtils.d(TAG, "request json : " + json);
        // A null json still sends an empty body with the JSON content type, since OkHttp needs a
        // body for POST.
        String params = json == null ? "" : json;
        builder.post(RequestBody.create(JSON, params));

        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    e.printStackTrace();
                    callback.onFail(BpmErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, isToast);
            }
        });
    }

    /**
     * 通过post提交数据
     *
     * @param url      请求的地址
     * @param json     提交的json数据
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void post(final String url, final String json, Map<String,String> header, final boolean isToast, final Callback<T> callback) {
        Request.Builder builder = new Request.Builder();
        // Each entry replaces any earlier value for that header name; a null value makes
        // requireNonNull throw, and a null map throws before the request is built.
        for (String key : header.keySet()){
            builder.header(key, Objects.requireNonNull(header.get(key)));
        }
        try {
            builder.url(baseUrl() + url);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(BpmErrorCode.ARGUMENT_ERROR);
            }
            printException(baseUrl() + url, e);
            e.printStackTrace();
            return;
        }
        LogUtils.d(TAG, "request json : " + json);
        String params = json == null ? "" : json;
        builder.post(RequestBody.create(JSON, params));

        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    e.printStackTrace();
                    callback.onFail(BpmErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, isToast);
            }
        });
    }

    /**
     * 通过post提交数据
     *
     * @param url      请求的地址
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void postExecute(final String url, final Callback<T> callback) {
        postExecute(url, (String) null, callback);
    }

    /**
     * 通过post提交数据
     *
     * @param url      请求的地址
     * @param params   请求参数
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void postExecute(final String url, final Map<String, ?> params, final Callback<T> callback) {
        postExecute(url, params == null ? null : gson.toJson(params), callback);
    }

    /**
     * 通过post提交数据
     *
     * @param url      请求的地址
     * @param json     提交的json数据
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void postExecute(final String url, final String json, final Callback<T> callback) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(baseUrl() + url);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(BpmErrorCode.ARGUMENT_ERROR);
            }
            printException(baseUrl() + url, e);
            e.printStackTrace();
            return;
        }
        LogUtils.d(TAG, "request json : " + json);
        String params = json == null ? "" : json;
        builder.post(RequestBody.create(JSON, params));
        // Runs the call synchronously, so the calling thread blocks for up to the timeouts and the
        // callback fires on that thread; on Android this must not run on the main thread.
        try {
            Call call = okHttpClient.newCall(builder.build());
            Response response = call.execute();
            // Goes to the overload that uses isToast true.
            handleResponse(url, call, response, callback);
        } catch (IOException e) {
            if (callback != null) {
                printException(url, e);
                e.printStackTrace();
                callback.onFail(BpmErrorCode.NETWORK_ERROR);
            }
        }
    }

    /**
     * 通过put提交数据
     *
     * @param url      请求的地址
     * @param params   请求参数
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void put(final String url, Map<String, ?> params, final Callback<T> callback) {
        put(url, params == null ? null : gson.toJson(params), callback);
    }

    /**
     * 通过put提交数据
     *
     * @param url      请求的地址
     * @param json     提交的json数据
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void put(final String url, String json, final Callback<T> callback) {
        // Unlike post, the url is not guarded here, so an invalid one throws
        // IllegalArgumentException to the caller; replies reach the interceptor with isToast
        // false.
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        Request request = new Request.Builder().url(baseUrl() + url).put(body).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(BpmErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, false);
            }
        });
    }

    /**
     * 通过delete删除数据
     *
     * @param url      请求的地址
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void delete(final String url, final Callback<T> callback) {
        delete(url, null, callback);
    }

    /**
     * 通过delete删除数据
     *
     * @param url      请求的地址
     * @param params   请求参数
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void delete(final String url, final Map<String, ?> params, final Callback<T> callback) {
        Request.Builder builder = new Request.Builder().url(baseUrl() + url);
        // A JSON body is attached only when params is given; otherwise the DELETE has no body.
        if (params != null) {
            RequestBody requestBody = RequestBody.create(JSON, gson.toJson(params));
            builder.delete(requestBody);
        } else {
            builder.delete();
        }
        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(BpmErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback, false);
            }
        });
    }

    /**
     * Defaults isToast to true, as used by get and postExecute.
     */
    private <T> void handleResponse(final String url, Call call, Response response, final Callback<T> callback) {
        handleResponse(url, call, response, callback, true);
    }

    /**
     * Turns one HTTP reply into a callback. A non-2xx status fails with the status code and closes
     * the response. Otherwise the callback's type argument picks the parser: GsonBaseInfo parses
     * only the envelope, BaseNormalResult wraps the raw body text, Response hands over the unread
     * response, and any other type parses a GsonResultInfo whose result has that type.
     * bpmInterceptor runs only after one of these branches finishes; parse errors fail with
     * UNKNOWN and read errors with NETWORK_ERROR, and both skip it.
     */
    @SuppressWarnings("unchecked")
    private <T> void handleResponse(final String url, Call call, Response response, final Callback<T> callback, final boolean isToast) {
        // With a null callback nothing is read, reported or intercepted.
        if (callback != null) {
            if (!response.isSuccessful()) {
                callback.onFail(BpmErrorCode.valueOf(response.code()));
                response.close();
                return;
            }

            LogUtils.i(TAG,"Load testing - onResponse() - success: "+url);

            // For new Callback<List<Foo>>() {} this yields List<Foo>. A lambda, or a class whose
            // first interface is not a parameterized Callback, makes this cast or index throw, and
            // that exception is not caught below.
            Type returnType = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            try {
                // Defaults for branches that carry no code of their own, so the BaseNormalResult
                // and Response branches reach the interceptor as SUCCESS with an empty message.
                int code = BpmErrorCode.SUCCESS.getCode();
                String msg = "";
                if(returnType instanceof Class && returnType.equals(GsonBaseInfo.class)){
                    GsonBaseInfo baseInfo = gson.fromJson(response.body().string(),GsonBaseInfo.class);
                    // Success needs the envelope code to equal the SUCCESS code; onSuccess then
                    // receives the envelope itself.
                    if(baseInfo.getCode() == BpmErrorCode.SUCCESS.getCode()){
                        callback.onSuccess((T) baseInfo);
                    } else{
                        LogUtils.i(TAG, "Load testing - onResponse() - failed code: " + baseInfo.getCode()+"msg:"+baseInfo.getMsg());
                        callback.onFail(BpmErrorCode.valueOf(baseInfo.getCode(), baseInfo.getMsg()));
                    }
                    code = baseInfo.getCode();
                    msg = baseInfo.getMsg();
                }else if(returnType instanceof Class && returnType.equals(BaseNormalResult.class)){
                    String result = response.body().string();
                    BaseNormalResult baseNormalResult = new BaseNormalResult();
                    baseNormalResult.setResult(result);
                    LogUtils.i(TAG,"Load testing - onResponse() - string: " + result );
                    // Any 2xx body counts as success here, whatever it contains.
                    callback.onSuccess((T) baseNormalResult);
                }else if(returnType instanceof Class && returnType.equals(Response.class)){
                    // The response is passed on still open; the callback owns reading and closing
                    // its body.
                    callback.onSuccess((T) response);
                }else {
                    // ResultType supplies GsonResultInfo<returnType> so that gson builds the
                    // nested result with its generic type, for example GsonResultInfo<List<Foo>>.
                    GsonResultInfo<T> resultInfo = gson.fromJson(new JsonReader(new StringReader(response.body().string())), new ResultType(returnType));
                    // All three checks must pass: the code equals SUCCESS, isSuccess is true, and
                    // result is not null. A success code with a null result still goes to onFail.
                    if(resultInfo.getCode() == BpmErrorCode.SUCCESS.getCode()){
                        if(resultInfo.isSuccess()){
                            if (resultInfo.getResult()==null) {
                                LogUtils.i(TAG, "Load testing - onResponse() - result is null ");
                                callback.onFail(BpmErrorCode.valueOf(resultInfo.getCode(), resultInfo.getMsg()));
                            }else {
                                LogUtils.i(TAG,"Load testing - onResponse() - data " + gson.toJson(resultInfo.getResult()));
                                callback.onSuccess(resultInfo.getResult());
                            }
                        }else{
                            LogUtils.i(TAG,"Load testing - onResponse() - failed bool: "+resultInfo.getCode()+"msg:"+resultInfo.getMsg());
                            callback.onFail(BpmErrorCode.valueOf(resultInfo.getCode(),resultInfo.getMsg()));
                        }
                    }else{
                        LogUtils.i(TAG,"Load testing - onResponse() - failed code: "+resultInfo.getCode()+"msg:"+resultInfo.getMsg());
                        callback.onFail(BpmErrorCode.valueOf(resultInfo.getCode(),resultInfo.getMsg()));
                    }
                    code = resultInfo.getCode();
                    msg = resultInfo.getMsg();
                }
                // Runs after onSuccess or onFail, so the interceptor sees the outcome even when
                // the callback has already handled it.
                bpmInterceptor.intercept(url,BpmErrorCode.valueOf(code),msg,isToast);
            } catch (JsonSyntaxException e) {
                printException(url, e);
                callback.onFail(BpmErrorCode.UNKNOWN);
            } catch (IOException e) {
                printException(url, e);
                callback.onFail(BpmErrorCode.NETWORK_ERROR);
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过post提交数据
     *
     * @param url      请求的地址
     * @param params   普通参数
     * @param media    上传的文件类型
     * @param callback 接口回调
     * @param <T>      泛型返回的实体
     */
    public <T> void uploadFile(final String tag, final String url, final Map<String, Object> params, final String media, final Callback<T> callback, ProgressCallback pCallback) {
        // Unlike the other methods, url is used as given, without baseUrl. Any failure while
        // building the body, such as a file read error, a null map or a value that is neither File
        // nor String, is caught below and reported as ARGUMENT_ERROR.
        try {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            for (String key : params.keySet()) {
                if (params.get(key) instanceof File) {
                    File file = (File) params.get(key);
                    // The whole file is copied into memory before its part is added; source is
                    // closed even when the copy fails.
                    Buffer buffer = new Buffer();
                    Source source = Okio.source(file);
                    try {
                        buffer.writeAll(source);
                    } finally {
                        source.close();
                    }
                    multipartBuilder.addFormDataPart(key, file.getName(), RequestBody.create
                            (MediaType.parse(media), buffer.readByteArray()));
                } else {
                    // Values that are not File are cast to String; any other type throws
                    // ClassCastException, which is caught below.
                    multipartBuilder.addFormDataPart(key, (String) params.get(key));
                }
            }
            RequestBody requestBody = multipartBuilder.build();
            if (pCallback != null) {
                // The wrapper reports upload percentages while the body is written.
                requestBody = new ProgressRequestBody(requestBody, pCallback);
            }
            // The tag is what lets cancelRequest find this call.
            Request request = new Request.Builder().url(url).tag(tag).post(requestBody).build();
            // newBuilder shares the base client's dispatcher and connection pool, so cancelRequest
            // still sees this call, and the base interceptor and authenticator still apply.
            okHttpClient.newBuilder().writeTimeout(60, TimeUnit.SECONDS).build().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFail(BpmErrorCode.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A 2xx response is reported as success with an empty string. T must
                    // therefore be String or Object, or the caller's onSuccess throws
                    // ClassCastException.
                    boolean successful = response.isSuccessful();
                    // Closed before reporting because the body is never read; code() stays
                    // readable after close.
                    response.close();
                    if (callback != null) {
                        if (successful) {
                            //noinspection unchecked
                            callback.onSuccess((T) "");
                        } else {
                            callback.onFail(BpmErrorCode.valueOf(response.code()));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(BpmErrorCode.ARGUMENT_ERROR);
            }
        }
    }

    /**
     * Cancels every queued or running call whose request tag equals tag; an empty or null tag does
     * nothing. A cancelled enqueued call then reaches its onFailure, which reports NETWORK_ERROR
     * to a non-null callback. In this class only uploadFile sets a tag.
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
     * Captures the full stack trace as text so that it lands in one error log entry together with
     * the url.
     */
    private void printException(final String url, final Exception exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        LogUtils.e(TAG, url + " exception : " + sw.toString());
        pw.close();
    }

    /**
     * Describes GsonResultInfo<type> with exactly one type argument and no owner, built at runtime
     * from the callback's type argument.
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
     * Formats the cookie as name=value, the form used inside a Cookie header.
     */
    public String getCookie(){
        URI uri = URI.create(baseUrl());
        List<HttpCookie> cookies = cookieStore.get(uri);
        // Returns null when no cookie is stored for the base url.
        if (cookies.size()>0) {
            // only the first stored cookie for the base url is returned
            return cookies.get(0).getName()+"="+cookies.get(0).getValue();
        }
        return null;
    }
}
