package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The IM relay: stands in for the IM service's delivery between users. The IM client stand-in
 * (io.rong.imlib.RongIMClient) sends through it and fetches what has come for its user; every
 * request carries the IM token in the X-IM-Token header (tokens are made by the app's login with
 * server.sessions.create(userId)). Each user's inbox is the "im_inbox" table ({userId, message});
 * a message stays there until its recipient fetches it.
 * <ul>
 * <li>POST /im/send {conversationType, targetId, objectName, content (the encoded content, a
 * string), destruct, destructTime} → {uid, sentTime}. A group message (conversationType 3) goes to
 * every other member of the group in the "groups" table (id, name, member ids in "members" or
 * "member_ids"), under the group's id; any other goes to the target user, under the sender's id.
 * 401 for an unknown token, 404 for an unknown group.</li>
 * <li>GET /im/messages → {userId, messages: [{conversationType, targetId, senderUserId,
 * objectName, content, destruct, destructTime, uid, sentTime}]}, oldest first; they leave the
 * inbox.</li>
 * <li>POST /im/files?name=N (body: the file) → {path: "/im/files/ID/N"}; GET /im/files/{id}/{name}
 * → the file. Media contents are uploaded here before they are sent.</li>
 * </ul>
 */
public class ImRelay implements StandInServer.Module {
    static final int GROUP = 3;
    private final Map<String, byte[]> files = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.route("POST", "/im/send", this::send);
        server.route("GET", "/im/messages", this::fetch);
        server.route("POST", "/im/files", this::upload);
        server.route("GET", "/im/files/{id}/{name}", this::download);
    }

    private static String user(Request request) {
        String userId = request.server.sessions.user(request.header("X-IM-Token"));
        if (userId == null) {
            throw new Reply.Failure(Reply.status(401, "text/plain", "unknown IM token".getBytes(StandardCharsets.UTF_8)));
        }
        return userId;
    }

    private Reply send(Request request) {
        String sender = user(request);
        JsonObject body = request.object();
        JsonObject message = new JsonObject();
        for (String field : new String[]{"conversationType", "targetId", "objectName", "content", "destruct", "destructTime"}) {
            if (body.has(field)) {
                message.add(field, body.get(field));
            }
        }
        if (!message.has("conversationType") || !message.has("targetId") || !message.has("objectName")) {
            throw new Reply.Failure(Reply.status(400, "text/plain",
                    "conversationType, targetId and objectName are needed".getBytes(StandardCharsets.UTF_8)));
        }
        message.addProperty("uid", request.server.store.newId());
        message.addProperty("sentTime", System.currentTimeMillis());
        if (!deliver(request.server.store, sender, message)) {
            throw new Reply.Failure(Reply.status(404, "text/plain", "no such group".getBytes(StandardCharsets.UTF_8)));
        }
        JsonObject reply = new JsonObject();
        reply.add("uid", message.get("uid"));
        reply.add("sentTime", message.get("sentTime"));
        return Reply.json(reply);
    }

    /**
     * Puts a message from the sender into each recipient's inbox (see the class comment); for the
     * other parts' endpoints too, e.g. a robot's notice. False when a group target is unknown.
     */
    public static boolean deliver(Store store, String sender, JsonObject message) {
        String targetId = message.get("targetId").getAsString();
        Set<String> recipients = new LinkedHashSet<>();
        if (message.get("conversationType").getAsInt() == GROUP) {
            JsonObject group = store.find("groups", "id", targetId);
            if (group == null) {
                return false;
            }
            for (String field : new String[]{"members", "member_ids"}) {
                if (group.has(field) && group.get(field).isJsonArray()) {
                    for (JsonElement member : group.getAsJsonArray(field)) {
                        recipients.add(member.getAsString());
                    }
                }
            }
            recipients.remove(sender);
        } else {
            recipients.add(targetId);
            message = message.deepCopy();
            message.addProperty("targetId", sender);
        }
        message.addProperty("senderUserId", sender);
        for (String recipient : recipients) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", recipient);
            row.add("message", message);
            store.insert("im_inbox", row);
        }
        return true;
    }

    private Reply fetch(Request request) {
        String userId = user(request);
        JsonArray messages = new JsonArray();
        for (JsonObject row : request.server.store.rows("im_inbox", r -> userId.equals(r.get("userId").getAsString()))) {
            messages.add(row.get("message"));
            request.server.store.remove("im_inbox", row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", userId);
        reply.add("messages", messages);
        return Reply.json(reply);
    }

    private Reply upload(Request request) {
        user(request);
        String name = request.query("name") == null ? "file" : request.query("name").replaceAll("[/\\\\]", "_");
        String id = request.server.store.newId();
        files.put(id, request.body);
        JsonObject reply = new JsonObject();
        reply.addProperty("path", "/im/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        return Reply.json(reply);
    }

    private Reply download(Request request) {
        byte[] file = files.get(request.param("id"));
        if (file == null) {
            throw new Reply.Failure(Reply.status(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8)));
        }
        return Reply.status(200, "application/octet-stream", file);
    }
}
