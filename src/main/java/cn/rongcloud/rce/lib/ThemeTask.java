/*
 * Sends one file to the app server's /files path and reduces the answer to a single string or an
 * RceErrorCode. The content type is guessed from the file name. The reply then goes through three
 * checks in order: the HTTP status, parsing of the JSON envelope, and finally the envelope's code.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.internal.GsonResultInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uploads a file (a picture, a cover) to the app server and hands on the URL it is served at.
 */
public class ThemeTask extends ITask {
    private static final String UPLOAD = "/files";

    /**
     * One Gson serves every reply; the envelope type is given per call through a TypeToken.
     */
    private final Gson gson = new Gson();

    private static class SingleTonHolder {
        private static final ThemeTask sIns = new ThemeTask();
    }

    public static ThemeTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private ThemeTask() {
    }

    public void uploadFile(File file, final SimpleResultCallback<String> callback) {
        HttpClientHelper httpClientHelper = taskDispatcher.getHttpClientHelper();
        Map<String, Object> files = new HashMap<>();
        files.put("file", file);
        // Guessed from the extension alone; an unknown one such as .xyz gives null, which falls
        // back to application/octet-stream.
        String mediaType = URLConnection.guessContentTypeFromName(file.getName());
        httpClientHelper.uploadFile(UPLOAD, httpClientHelper.getBaseUrl() + UPLOAD, files,
                mediaType == null ? "application/octet-stream" : mediaType, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Any transport failure, such as no connection or a timeout, is reported
                        // as NETWORK_ERROR, and the IOException is dropped.
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status is passed on as its number: 404 matches no RceErrorCode
                        // constant, so it arrives as UNKNOWN carrying 404.
                        if (!response.isSuccessful()) {
                            response.close();
                            callback.onFail(RceErrorCode.valueOf(response.code()));
                            return;
                        }
                        GsonResultInfo<String> result = null;
                        try {
                            // Reading the body with string() also closes it; an empty body makes
                            // Gson return null.
                            result = gson.fromJson(response.body().string(),
                                    new TypeToken<GsonResultInfo<String>>() {
                                    }.getType());
                        } catch (JsonParseException e) {
                            result = null;
                        }
                        // A malformed or empty body ends up here and is reported as NETWORK_ERROR.
                        if (result == null) {
                            callback.onFail(RceErrorCode.NETWORK_ERROR);
                            return;
                        }
                        // Only envelope code 10000 yields the result string; any other code fails
                        // with the server's own message when it sent one.
                        if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            callback.onSuccess(result.getResult());
                        } else {
                            callback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()));
                        }
                    }
                }, null);
    }
}
