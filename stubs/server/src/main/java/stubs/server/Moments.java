package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The moments server (stand-in), at the feature config's moments server_address
 * ({server}/moments/). Every request names its app and user in the headers X-App-Key (the config's
 * IM app key) and X-User-Id (a user of the data); answers are {code, msg, data}, code 0 on
 * success, 1001 for an unknown app or user, 1002 for a bad request.
 * <ul>
 * <li>POST /moments/feeds/batch {feed_ids} → the moments of those ids that exist, in the order
 * asked.</li>
 * <li>PUT /moments/cover {cover_url} → sets the user's cover.</li>
 * <li>GET /moments/unread → {count}: the user's notices not yet read.</li>
 * </ul>
 * Data tables: moments_feeds (feed_id, creator_id, content, images), moments_notices (user_id,
 * feed_id, content, read). Written here: moments_covers (user_id, cover_url).
 */
public class Moments implements StandInServer.Module {
    static final int SUCCESS = 0;
    static final int UNKNOWN_CLIENT = 1001;
    static final int BAD_REQUEST = 1002;

    @Override
    public void register(StandInServer server) {
        server.route("POST", "/moments/feeds/batch", this::feeds);
        server.route("PUT", "/moments/cover", this::cover);
        server.route("GET", "/moments/unread", this::unread);
    }

    private static Reply reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return Reply.json(body);
    }

    /** The request's user id; answers UNKNOWN_CLIENT for another app or an unknown user. */
    private static String user(Request request) {
        String userId = request.header("X-User-Id");
        if (!AppServer.imAppKey(request.server).equals(request.header("X-App-Key"))
                || userId == null || request.server.store.find("users", "id", userId) == null) {
            throw new Reply.Failure(reply(UNKNOWN_CLIENT, "Unknown app or user", null));
        }
        return userId;
    }

    private Reply feeds(Request request) {
        user(request);
        JsonElement ids = request.object().get("feed_ids");
        if (ids == null || !ids.isJsonArray()) {
            return reply(BAD_REQUEST, "feed_ids is required", null);
        }
        JsonArray feeds = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject feed = request.server.store.find("moments_feeds", "feed_id", id.getAsString());
            if (feed != null) {
                feeds.add(feed);
            }
        }
        return reply(SUCCESS, "success", feeds);
    }

    private Reply cover(Request request) {
        String me = user(request);
        JsonElement url = request.object().get("cover_url");
        if (url == null || url.isJsonNull() || url.getAsString().isEmpty()) {
            return reply(BAD_REQUEST, "cover_url is required", null);
        }
        JsonObject row = request.server.store.find("moments_covers", "user_id", me);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", me);
            request.server.store.insert("moments_covers", row);
        }
        row.add("cover_url", url);
        return reply(SUCCESS, "success", null);
    }

    private Reply unread(Request request) {
        String me = user(request);
        int count = request.server.store.rows("moments_notices", n -> n.has("user_id") && me.equals(n.get("user_id").getAsString())
                && !(n.has("read") && n.get("read").getAsBoolean())).size();
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return reply(SUCCESS, "success", data);
    }
}
