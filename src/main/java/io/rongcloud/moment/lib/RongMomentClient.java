package io.rongcloud.moment.lib;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.rongcloud.moment.lib.model.FeedBean;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The moments client: talks to the moments server (setMomentServer) as the logged-in user of the
 * app key the kit was set up with, and tells the observers of changes. The server answers
 * {code, data}, code 0 on success; each request carries the headers X-App-Key and X-User-Id.
 * Files (pictures, covers) are uploaded through the app's upload callback.
 */
public class RongMomentClient {
    private static final RongMomentClient INSTANCE = new RongMomentClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** The unread count came from the server. */
    private static final int UPDATE_FROM_SERVER = 0;

    private final OkHttpClient http = new OkHttpClient();
    private final Gson gson = new Gson();
    private final List<IUpdateMomentObserver> observers = new CopyOnWriteArrayList<>();
    private volatile String momentServer;
    private volatile String appKey;
    private volatile String userId;
    private volatile IUploadFileCallback uploadFileCallback;

    public static RongMomentClient getInstance() {
        return INSTANCE;
    }

    /**
     * The moments server's base address (none when empty: moments are off); a missing final
     * slash is added.
     */
    public void setMomentServer(String address) {
        momentServer = address == null || address.isEmpty() ? null : address.endsWith("/") ? address : address + "/";
    }

    public void init(String appKey) {
        this.appKey = appKey;
    }

    public void setCurrentUserId(String userId) {
        this.userId = userId;
    }

    public void addMomentUpdateObserver(IUpdateMomentObserver observer) {
        observers.add(observer);
    }

    public void setUploadFileCallback(IUploadFileCallback callback) {
        uploadFileCallback = callback;
    }

    /**
     * Uploads the file through the app's callback; its URL, or null. Blocks: not on the main
     * thread.
     */
    public String uploadFile(File file) {
        IUploadFileCallback callback = uploadFileCallback;
        return callback == null ? null : callback.uploadFile(file);
    }

    /**
     * The moments of the given ids that the user may see, in the server's order.
     */
    public void getFeedsByFeedIds(List<Long> feedIds, final MomentCallback<List<FeedBean>> callback) {
        JsonObject body = new JsonObject();
        body.add("feed_ids", gson.toJsonTree(feedIds));
        call("POST", "feeds/batch", body, new TypeToken<List<FeedBean>>() {
        }.getType(), callback);
    }

    /**
     * Makes the picture at the URL the cover of the user's moments.
     */
    public void updateCover(String coverUrl, MomentCallback<Object> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("cover_url", coverUrl);
        call("PUT", "cover", body, Object.class, callback);
    }

    /**
     * Fetches the count of the user's unread moment notices and tells the observers.
     */
    public void notifyUnReadMessage() {
        call("GET", "unread", null, JsonObject.class, new MomentCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                String count = result.get("count").getAsString();
                for (IUpdateMomentObserver observer : observers) {
                    observer.onUnReadMsgCountChanged(count, UPDATE_FROM_SERVER);
                }
            }
        });
    }

    private <T> void call(String method, String path, JsonObject body, final Type type, final MomentCallback<T> callback) {
        if (momentServer == null || userId == null) {
            callback.onFail(-1);
            return;
        }
        Request request = new Request.Builder().url(momentServer + path)
                .header("X-App-Key", String.valueOf(appKey))
                .header("X-User-Id", userId)
                .method(method, body == null ? null : RequestBody.create(JSON, body.toString()))
                .build();
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code;
                T result = null;
                try {
                    JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    code = reply.get("code").getAsInt();
                    if (code == 0) {
                        result = gson.fromJson(reply.get("data"), type);
                    }
                } catch (RuntimeException e) {
                    code = -1;
                } finally {
                    response.close();
                }
                if (code == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(code);
                }
            }
        });
    }
}
