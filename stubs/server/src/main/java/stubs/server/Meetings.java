/*
 * Each handler finds the meeting row through meeting() and checks the caller with attendee() or
 * admin() before it edits the row's fields and arrays. Notices go out as one IM message per
 * recipient through send(), which hands ImRelay.deliver the room number as the sender, so
 * recipients see them in a conversation under that number. Lookups and role checks that fail throw
 * a Reply.Failure carrying an AppServer error, while argument errors come back as ordinary
 * replies. find() matches a field by its string form, so roles are looked up as "1" or "2".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The meeting server (stand-in), under /api/conference: meetings reserved with their subject,
 * times, host, attendees and bound devices; joining and leaving; the roles, devices, lock and
 * screen shares of the people in a meeting. Every change in a meeting goes to the people in it as
 * the meeting's IM messages (object names "RCM:...", one JSON object each), through the IM relay,
 * in a private conversation whose target is the meeting's number.
 *
 * <p>Data tables: meetings (roomId, subject, compereUid, startDt, endDt, comment, createGroup,
 * groupId, memberUids, assets, state reserved / started / finished / canceled, lockStatus,
 * attendees [{userId, name, portraitUrl, role 1 admin / 2 speaker / 3 participant, type, camera,
 * microphone, shareStatus, joinTime}], screens [{userId, screenId, name, joinTime}], tickets
 * [{ticket, userId, type, opUserId}]); meeting_assets (assetUid, assetName, assetNo,
 * assetSerialNo, type, departUid, departName): the devices a meeting may bind.
 */
public class Meetings implements StandInServer.Module {
    static final int ADMIN = 1;
    static final int SPEAKER = 2;
    static final int PARTICIPANT = 3;
    private static final int PRIVATE = 1;
    private static final long HOUR = 3600 * 1000L;
    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        String base = "/api/conference/";
        server.route("POST", base + "reserve", r -> save(r, null));
        server.route("POST", base + "modify", r -> save(r, meeting(r, false)));
        server.route("GET", base + "list/{userId}", this::list);
        server.route("GET", base + "detail/{roomId}/{querySource}", this::detail);
        server.route("POST", base + "cancel", this::cancel);
        server.route("GET", base + "asset/{roomId}", this::assets);
        server.route("POST", base + "asset/bind", this::bind);
        server.route("POST", base + "asset/unbind", this::unbind);
        server.route("POST", base + "user/check", r -> AppServer.ok(null));
        server.route("POST", base + "join", this::join);
        server.route("POST", base + "leave", this::leave);
        server.route("POST", base + "finish", this::finish);
        server.route("POST", base + "invite", this::invite);
        server.route("POST", base + "device/sync", this::sync);
        server.route("POST", base + "transfer", this::transfer);
        server.route("POST", base + "role/change", this::roleChange);
        server.route("POST", base + "device/mute", this::muteAll);
        server.route("POST", base + "lock", this::lock);
        server.route("POST", base + "kick", this::kick);
        server.route("POST", base + "device/control", this::control);
        server.route("POST", base + "device/approve", r -> answer(r, true));
        server.route("POST", base + "device/reject", r -> answer(r, false));
        server.route("POST", base + "screen/create", this::createScreen);
        server.route("POST", base + "screen/share", this::share);
    }

    // ---- helpers ------------------------------------------------------------------------

    private static Reply.Failure fail(int code, String msg) {
        return new Reply.Failure(AppServer.error(code, msg));
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean bool(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static JsonArray array(JsonObject object, String name) {
        if (!object.has(name) || !object.get(name).isJsonArray()) {
            object.add(name, new JsonArray());
        }
        return object.getAsJsonArray(name);
    }

    private static List<JsonElement> copy(JsonArray rows) {
        List<JsonElement> copy = new ArrayList<>();
        rows.forEach(copy::add);
        return copy;
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            if (value != null && value.equals(str(row.getAsJsonObject(), field))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The meeting the request names (roomId in the body, else in the path); a live one (reserved
     * or started) unless any state will do.
     */
    private static JsonObject meeting(Request request, boolean anyState) {
        String roomId = request.params.containsKey("roomId") ? request.param("roomId")
                : str(request.object(), "roomId");
        JsonObject meeting = request.server.store.find("meetings", "roomId", roomId);
        String state = meeting == null ? null : str(meeting, "state");
        if (meeting == null || (!anyState && ("canceled".equals(state) || "finished".equals(state)))) {
            throw fail(AppServer.NOT_FOUND, "No such meeting, or it is over: " + roomId);
        }
        return meeting;
    }

    /** The caller's place in the meeting; only someone in it may act on it. */
    private static JsonObject attendee(Request request, JsonObject meeting) {
        JsonObject me = find(array(meeting, "attendees"), "userId", str(AppServer.user(request), "id"));
        if (me == null) {
            throw fail(AppServer.NOT_PERMITTED, "You are not in this meeting");
        }
        return me;
    }

    private static JsonObject admin(Request request, JsonObject meeting) {
        JsonObject me = attendee(request, meeting);
        if (me.get("role").getAsInt() != ADMIN) {
            throw fail(AppServer.NOT_PERMITTED, "Only the meeting's admin may do this");
        }
        return me;
    }

    private static JsonObject target(JsonObject meeting, String userId) {
        JsonObject target = find(array(meeting, "attendees"), "userId", userId);
        if (target == null) {
            throw fail(AppServer.NOT_FOUND, "No such member in the meeting: " + userId);
        }
        return target;
    }

    /** Sends a meeting message to the given people, from the meeting's number. */
    private static void send(Request request, JsonObject meeting, List<String> userIds, String name, JsonObject content) {
        for (String userId : userIds) {
            JsonObject message = new JsonObject();
            message.addProperty("conversationType", PRIVATE);
            message.addProperty("targetId", userId);
            message.addProperty("objectName", "RCM:" + name);
            message.addProperty("content", content.toString());
            message.addProperty("uid", request.server.store.newId());
            message.addProperty("sentTime", System.currentTimeMillis());
            ImRelay.deliver(request.server.store, str(meeting, "roomId"), message);
        }
    }

    /** The people in the meeting, less the one named (null: all of them). */
    private static List<String> others(JsonObject meeting, String except) {
        List<String> userIds = new ArrayList<>();
        for (JsonElement attendee : array(meeting, "attendees")) {
            String userId = str(attendee.getAsJsonObject(), "userId");
            if (!userId.equals(except)) {
                userIds.add(userId);
            }
        }
        return userIds;
    }

    private static JsonObject content(Object... namesAndValues) {
        JsonObject content = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            content.add((String) namesAndValues[i], Reply.GSON.toJsonTree(namesAndValues[i + 1]));
        }
        return content;
    }

    private static JsonObject member(JsonObject user) {
        JsonObject member = new JsonObject();
        member.addProperty("userId", str(user, "id"));
        member.addProperty("name", str(user, "name"));
        member.add("portraitUrl", user.get("portrait_url"));
        member.addProperty("role", PARTICIPANT);
        member.addProperty("type", 0);
        return member;
    }

    private static JsonObject user(Request request, String userId) {
        JsonObject user = request.server.store.find("users", "id", userId);
        if (user == null) {
            throw fail(AppServer.NOT_FOUND, "No such user: " + userId);
        }
        return user;
    }

    // ---- reserved meetings ----------------------------------------------------------------

    /** A meeting as the app shows it, with whether the user may edit it. */
    private static JsonObject info(Request request, JsonObject meeting, String userId) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"roomId", "subject", "startDt", "endDt", "comment", "createGroup", "assets"}) {
            info.add(field, meeting.get(field));
        }
        info.addProperty("compereName", str(user(request, str(meeting, "compereUid")), "name"));
        JsonArray members = new JsonArray();
        for (JsonElement uid : array(meeting, "memberUids")) {
            members.add(member(user(request, uid.getAsString())));
        }
        info.add("members", members);
        info.addProperty("edit", userId.equals(str(meeting, "compereUid")) && "reserved".equals(str(meeting, "state")));
        return info;
    }

    /** Reserves a meeting (or an instant one, without times), or saves the edit of one. */
    private Reply save(Request request, JsonObject meeting) {
        String me = str(AppServer.user(request), "id");
        JsonObject body = request.object();
        String subject = str(body, "subject");
        if (subject == null || subject.trim().isEmpty()) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "A meeting needs a subject");
        }
        boolean instant = "".equals(str(body, "startDt"));
        long start = instant ? System.currentTimeMillis() : body.get("startDt").getAsLong();
        long end = instant ? start + HOUR : body.get("endDt").getAsLong();
        if (end <= start) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "The end must come after the start");
        }
        JsonArray memberUids = new JsonArray();
        memberUids.add(me);
        for (JsonElement uid : array(body, "memberUids")) {
            user(request, uid.getAsString());
            if (!memberUids.contains(uid)) {
                memberUids.add(uid);
            }
        }
        if (meeting == null) {
            meeting = new JsonObject();
            String roomId;
            do {
                roomId = String.valueOf(100000000 + random.nextInt(900000000));
            } while (request.server.store.find("meetings", "roomId", roomId) != null);
            meeting.addProperty("roomId", roomId);
            String compere = str(body, "compereUid");
            meeting.addProperty("compereUid", compere == null || compere.isEmpty() ? me : user(request, compere).get("id").getAsString());
            meeting.addProperty("state", "reserved");
            meeting.add("assets", new JsonArray());
            request.server.store.insert("meetings", meeting);
        } else if (!me.equals(str(meeting, "compereUid"))) {
            return AppServer.error(AppServer.NOT_PERMITTED, "Only the meeting's host may change it");
        }
        meeting.addProperty("subject", subject.trim());
        meeting.addProperty("startDt", start);
        meeting.addProperty("endDt", end);
        meeting.addProperty("comment", str(body, "comment"));
        meeting.add("memberUids", memberUids);
        if (bool(body, "createGroup") && str(meeting, "groupId") == null) {
            JsonObject group = new JsonObject();
            group.addProperty("id", request.server.store.newId());
            group.addProperty("name", subject.trim());
            group.addProperty("type", 0);
            group.addProperty("owner_id", me);
            group.addProperty("mute", false);
            request.server.store.insert("groups", group);
            meeting.addProperty("groupId", str(group, "id"));
            meeting.addProperty("createGroup", true);
        }
        if (str(meeting, "groupId") != null) {
            request.server.store.find("groups", "id", str(meeting, "groupId")).add("members", memberUids.deepCopy());
        }
        return AppServer.ok(content("roomId", str(meeting, "roomId")));
    }

    /** The user's meetings not over yet, by the day they start on. */
    private Reply list(Request request) {
        String me = str(AppServer.user(request), "id");
        if (!me.equals(request.param("userId"))) {
            return AppServer.error(AppServer.NOT_PERMITTED, "Only your own meetings are listed");
        }
        List<JsonObject> meetings = request.server.store.rows("meetings", m -> array(m, "memberUids").contains(new JsonPrimitive(me))
                && ("reserved".equals(str(m, "state")) || "started".equals(str(m, "state")))
                && m.get("endDt").getAsLong() > System.currentTimeMillis());
        meetings.sort((a, b) -> Long.compare(a.get("startDt").getAsLong(), b.get("startDt").getAsLong()));
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject meeting : meetings) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(meeting.get("startDt").getAsLong());
            String date = new SimpleDateFormat("yyyyMMdd").format(start.getTime());
            JsonObject day = days.get(date);
            if (day == null) {
                day = content("date", date, "dayofweek", start.get(Calendar.DAY_OF_WEEK));
                days.put(date, day);
            }
            array(day, "rooms").add(info(request, meeting, me));
        }
        JsonArray items = new JsonArray();
        days.values().forEach(items::add);
        return AppServer.ok(content("items", items));
    }

    private Reply detail(Request request) {
        return AppServer.ok(info(request, meeting(request, false), str(AppServer.user(request), "id")));
    }

    private Reply cancel(Request request) {
        JsonObject meeting = meeting(request, false);
        if (!str(AppServer.user(request), "id").equals(str(meeting, "compereUid"))) {
            return AppServer.error(AppServer.NOT_PERMITTED, "Only the meeting's host may cancel it");
        }
        meeting.addProperty("state", "canceled");
        return AppServer.ok(null);
    }

    // ---- devices bound to a meeting -----------------------------------------------------------

    /** The devices not bound to the meeting whose name or number holds the keyword. */
    private Reply assets(Request request) {
        JsonObject meeting = meeting(request, false);
        String keyword = request.query("keyword") == null ? "" : request.query("keyword");
        JsonArray items = new JsonArray();
        for (JsonObject asset : request.server.store.rows("meeting_assets", a -> true)) {
            if (find(array(meeting, "assets"), "assetUid", str(asset, "assetUid")) == null
                    && (str(asset, "assetName").contains(keyword) || str(asset, "assetNo").contains(keyword))) {
                items.add(asset);
            }
        }
        return AppServer.ok(content("items", items));
    }

    private Reply bind(Request request) {
        JsonObject meeting = meeting(request, false);
        String me = str(AppServer.user(request), "id");
        JsonObject body = request.object();
        JsonObject asset = request.server.store.find("meeting_assets", "assetUid", str(body, "assetUid"));
        if (!array(meeting, "memberUids").contains(new JsonPrimitive(me))) {
            return AppServer.error(AppServer.NOT_PERMITTED, "Only the meeting's attendees may add devices");
        } else if (asset == null || find(array(meeting, "assets"), "assetUid", str(body, "assetUid")) != null) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "No such device, or it is bound already");
        }
        JsonObject bound = asset.deepCopy();
        bound.addProperty("assetName", str(body, "assetName"));
        bound.addProperty("assetUserId", me);
        array(meeting, "assets").add(bound);
        return AppServer.ok(null);
    }

    private Reply unbind(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject bound = find(array(meeting, "assets"), "assetUid", str(request.object(), "assetUid"));
        if (bound == null || !str(AppServer.user(request), "id").equals(str(bound, "assetUserId"))) {
            return AppServer.error(AppServer.NOT_PERMITTED, "Only who bound the device may unbind it");
        }
        array(meeting, "assets").remove(bound);
        return AppServer.ok(null);
    }

    // ---- in the meeting -------------------------------------------------------------------

    /**
     * Takes the caller into the meeting (the first one in is its admin) and answers the meeting's
     * state; the others hear of the new member.
     */
    private Reply join(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject user = AppServer.user(request);
        JsonObject body = request.object();
        JsonArray attendees = array(meeting, "attendees");
        JsonObject me = find(attendees, "userId", str(user, "id"));
        if (me == null && bool(meeting, "lockStatus")) {
            return AppServer.error(AppServer.NOT_PERMITTED, "The meeting is locked");
        }
        if (me == null) {
            me = member(user);
            me.addProperty("role", others(meeting, null).isEmpty() ? ADMIN : PARTICIPANT);
            attendees.add(me);
        }
        me.addProperty("camera", bool(body, "camera"));
        me.addProperty("microphone", bool(body, "microphone"));
        me.addProperty("joinTime", System.currentTimeMillis());
        meeting.addProperty("state", "started");
        if (!array(meeting, "memberUids").contains(user.get("id"))) {
            array(meeting, "memberUids").add(user.get("id"));
        }
        send(request, meeting, others(meeting, str(me, "userId")), "MemberChanged", changed(me, 1));
        JsonObject result = content("roomId", str(meeting, "roomId"), "subject", str(meeting, "subject"),
                "lockStatus", bool(meeting, "lockStatus"), "createGroup", bool(meeting, "createGroup"),
                "groupId", str(meeting, "groupId"), "display", display(meeting), "members", attendees,
                "screens", array(meeting, "screens"), "whiteboards", new JsonArray(), "userInfo", me);
        return AppServer.ok(result);
    }

    /** What the main screen shows: a screen share, else the speaker, else the admin. */
    private static String display(JsonObject meeting) {
        JsonArray screens = array(meeting, "screens");
        if (screens.size() > 0) {
            JsonObject screen = screens.get(screens.size() - 1).getAsJsonObject();
            return "display://type=3?userId=" + str(screen, "userId") + "?screenId=" + str(screen, "screenId");
        }
        JsonObject speaker = find(array(meeting, "attendees"), "role", String.valueOf(SPEAKER));
        JsonObject admin = find(array(meeting, "attendees"), "role", String.valueOf(ADMIN));
        return speaker != null ? "display://type=1?userId=" + str(speaker, "userId")
                : admin != null ? "display://type=0?userId=" + str(admin, "userId") : "display://type=4";
    }

    /** A MemberChangedMessage (action 1 join, 2 leave, 3 removed) of the member. */
    private static JsonObject changed(JsonObject member, int action) {
        return content("action", action, "userId", str(member, "userId"), "userName", str(member, "name"),
                "portraitUrl", str(member, "portraitUrl"), "role", member.get("role").getAsInt(),
                "type", member.get("type").getAsInt(), "camera", bool(member, "camera"),
                "microphone", bool(member, "microphone"), "joinTime", member.get("joinTime").getAsLong());
    }

    /** Takes the member out: its screen shares end, and an admin hands the meeting on. */
    private void remove(Request request, JsonObject meeting, JsonObject member, int action) {
        array(meeting, "attendees").remove(member);
        String userId = str(member, "userId");
        for (JsonElement screen : copy(array(meeting, "screens"))) {
            if (userId.equals(str(screen.getAsJsonObject(), "userId"))) {
                array(meeting, "screens").remove(screen);
                send(request, meeting, others(meeting, null), "ScreenShare", screenMessage(screen.getAsJsonObject(), false));
            }
        }
        List<String> notified = others(meeting, null);
        if (action == 3) {
            notified.add(userId);
        }
        send(request, meeting, notified, "MemberChanged", changed(member, action));
        if (member.get("role").getAsInt() == ADMIN && array(meeting, "attendees").size() > 0) {
            JsonObject next = array(meeting, "attendees").get(0).getAsJsonObject();
            next.addProperty("role", ADMIN);
            send(request, meeting, others(meeting, null), "AdminTransfer", content("opUserId", userId, "toUserId", str(next, "userId")));
        }
    }

    private Reply leave(Request request) {
        JsonObject meeting = meeting(request, true);
        remove(request, meeting, attendee(request, meeting), 2);
        return AppServer.ok(null);
    }

    /** The admin ends the meeting for everyone. */
    private Reply finish(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = admin(request, meeting);
        send(request, meeting, others(meeting, str(me, "userId")), "Finish", content("roomId", str(meeting, "roomId")));
        meeting.addProperty("state", "finished");
        meeting.add("attendees", new JsonArray());
        meeting.add("screens", new JsonArray());
        return AppServer.ok(null);
    }

    private Reply invite(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = attendee(request, meeting);
        JsonObject invitation = content("inviterName", str(me, "name"), "inviterUid", str(me, "userId"),
                "roomId", str(meeting, "roomId"), "portraitUrl", str(me, "portraitUrl"));
        for (JsonElement uid : array(request.object(), "memberUids")) {
            user(request, uid.getAsString());
            if (!array(meeting, "memberUids").contains(uid)) {
                array(meeting, "memberUids").add(uid);
            }
            JsonObject message = content("conversationType", PRIVATE, "targetId", uid.getAsString(), "objectName", "RCM:Invite",
                    "content", invitation.toString(), "uid", request.server.store.newId(), "sentTime", System.currentTimeMillis());
            ImRelay.deliver(request.server.store, str(me, "userId"), message);
        }
        return AppServer.ok(null);
    }

    /** Sets a member's camera or microphone, and tells the people in the meeting (or the others). */
    private static void setDevice(Request request, JsonObject meeting, JsonObject member, String type, boolean enable, List<String> to) {
        member.addProperty("Camera".equals(type) ? "camera" : "microphone", enable);
        send(request, meeting, to, "DeviceState", content("userId", str(member, "userId"), "type", type, "enable", enable));
    }

    private static String deviceType(JsonObject body) {
        return body.has("camera") ? "Camera" : "Microphone";
    }

    private static boolean deviceEnable(JsonObject body) {
        return bool(body, body.has("camera") ? "camera" : "microphone");
    }

    /** The caller turned its own device on or off. */
    private Reply sync(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = attendee(request, meeting);
        JsonObject body = request.object();
        setDevice(request, meeting, me, deviceType(body), deviceEnable(body), others(meeting, str(me, "userId")));
        return AppServer.ok(null);
    }

    private Reply transfer(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = admin(request, meeting);
        JsonObject target = target(meeting, str(request.object(), "userId"));
        if (target == me || target.get("type").getAsInt() != 0) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "The admin goes to another person in the meeting");
        }
        me.addProperty("role", PARTICIPANT);
        target.addProperty("role", ADMIN);
        send(request, meeting, others(meeting, null), "AdminTransfer",
                content("opUserId", str(me, "userId"), "toUserId", str(target, "userId")));
        return AppServer.ok(null);
    }

    /** Makes a member the speaker (the one before goes back to participant), or a participant. */
    private Reply roleChange(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = admin(request, meeting);
        JsonObject body = request.object();
        JsonObject target = target(meeting, str(body, "userId"));
        int role = body.get("role").getAsInt();
        if ((role != SPEAKER && role != PARTICIPANT) || target.get("role").getAsInt() == ADMIN) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "A member other than the admin becomes speaker or participant");
        }
        JsonArray users = new JsonArray();
        JsonObject speaker = find(array(meeting, "attendees"), "role", String.valueOf(SPEAKER));
        if (role == SPEAKER && speaker != null && speaker != target) {
            speaker.addProperty("role", PARTICIPANT);
            users.add(content("userId", str(speaker, "userId"), "userName", str(speaker, "name"), "role", PARTICIPANT));
        }
        target.addProperty("role", role);
        users.add(content("userId", str(target, "userId"), "userName", str(target, "name"), "role", role));
        send(request, meeting, others(meeting, null), "RoleChanged", content("users", users, "opUserId", str(me, "userId")));
        return AppServer.ok(null);
    }

    /** Turns every other member's microphone off. */
    private Reply muteAll(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = admin(request, meeting);
        List<String> muted = others(meeting, str(me, "userId"));
        for (String userId : muted) {
            target(meeting, userId).addProperty("microphone", false);
        }
        send(request, meeting, others(meeting, null), "DeviceChangedAll", content("enable", false, "userIds", muted));
        return AppServer.ok(null);
    }

    private Reply lock(Request request) {
        JsonObject meeting = meeting(request, false);
        admin(request, meeting);
        boolean locked = bool(request.object(), "lockStatus");
        meeting.addProperty("lockStatus", locked);
        send(request, meeting, others(meeting, null), "Lock", content("enable", locked));
        return AppServer.ok(null);
    }

    private Reply kick(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = admin(request, meeting);
        JsonObject target = target(meeting, str(request.object(), "userId"));
        if (target == me) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "The admin leaves instead");
        }
        remove(request, meeting, target, 3);
        return AppServer.ok(null);
    }

    /**
     * The admin turns a member's device off at once; turning one on asks the member, who answers
     * with the request's ticket.
     */
    private Reply control(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = admin(request, meeting);
        JsonObject body = request.object();
        JsonObject target = target(meeting, str(body, "userId"));
        String type = deviceType(body);
        if (!deviceEnable(body)) {
            setDevice(request, meeting, target, type, false, others(meeting, null));
            return AppServer.ok(null);
        }
        String ticket = request.server.store.newId();
        array(meeting, "tickets").add(content("ticket", ticket, "userId", str(target, "userId"), "type", type,
                "opUserId", str(me, "userId")));
        List<String> to = new ArrayList<>();
        to.add(str(target, "userId"));
        send(request, meeting, to, "ControlDevice", content("ticket", ticket, "action", "INVITE", "type", type,
                "opUserId", str(me, "userId"), "opUserName", str(me, "name")));
        return AppServer.ok(null);
    }

    /** The member answers the admin's request to open a device. */
    private Reply answer(Request request, boolean approve) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = attendee(request, meeting);
        JsonObject ticket = find(array(meeting, "tickets"), "ticket", str(request.object(), "ticket"));
        if (ticket == null || !str(me, "userId").equals(str(ticket, "userId"))) {
            return AppServer.error(AppServer.NOT_FOUND, "No such request");
        }
        array(meeting, "tickets").remove(ticket);
        if (approve) {
            setDevice(request, meeting, me, str(ticket, "type"), true, others(meeting, null));
        }
        List<String> to = new ArrayList<>();
        to.add(str(ticket, "opUserId"));
        send(request, meeting, to, "ControlDevice", content("ticket", str(ticket, "ticket"),
                "action", approve ? "APPROVE" : "REJECT", "type", str(ticket, "type"),
                "opUserId", str(me, "userId"), "opUserName", str(me, "name")));
        return AppServer.ok(null);
    }

    private Reply createScreen(Request request) {
        attendee(request, meeting(request, false));
        return AppServer.ok(content("screenId", request.server.store.newId()));
    }

    private static JsonObject screenMessage(JsonObject screen, boolean enable) {
        return content("enable", enable, "userId", str(screen, "userId"), "screenId", str(screen, "screenId"),
                "name", str(screen, "name"), "joinTime", screen.get("joinTime").getAsLong());
    }

    /** The caller starts sharing its screen under the id it was given, or stops. */
    private Reply share(Request request) {
        JsonObject meeting = meeting(request, false);
        JsonObject me = attendee(request, meeting);
        JsonObject body = request.object();
        JsonArray screens = array(meeting, "screens");
        List<JsonObject> changed = new ArrayList<>();
        boolean enable = bool(body, "shareStatus");
        if (enable) {
            JsonObject screen = content("userId", str(me, "userId"), "screenId", str(body, "screenId"),
                    "name", str(me, "name"), "joinTime", System.currentTimeMillis());
            screens.add(screen);
            changed.add(screen);
        } else {
            for (JsonElement screen : copy(screens)) {
                if (str(me, "userId").equals(str(screen.getAsJsonObject(), "userId"))) {
                    screens.remove(screen);
                    changed.add(screen.getAsJsonObject());
                }
            }
        }
        me.addProperty("shareStatus", enable);
        for (JsonObject screen : changed) {
            send(request, meeting, others(meeting, str(me, "userId")), "ScreenShare", screenMessage(screen, enable));
        }
        send(request, meeting, others(meeting, null), "Display", content("display", display(meeting)));
        return AppServer.ok(null);
    }
}
