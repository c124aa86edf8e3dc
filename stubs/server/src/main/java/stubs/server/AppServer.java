/*
 * Serves the app's REST endpoints from the JSON data in server.store, each answer built by ok or
 * error. register keeps the server and creates jwt_secret in the store root if it is missing, then
 * binds each route to a handler. Every handler except configuration, login, download, help and
 * qrPage first calls user(request), which maps the session cookie through server.sessions to a
 * users row, or throws a Reply.Failure carrying SESSION_EXPIRED. login creates two sessions for
 * the user, one sent as the cookie and one as the IM token, and pairs them in imTokens so that
 * logout removes both. Uploaded bytes are kept only in the uploads map while their metadata row
 * goes to the store, so download needs both. Setting rows are looked up by exact field match,
 * inserted on first access, and then changed by setting fields on them.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app server (stand-in): feature config, login and logout, staff, company, organisation and
 * group look-ups, subscribed apps, multi-device settings, conversation settings and file upload,
 * all under /api. Answers are the envelope {code, msg, result}, code 10000 on success. Beside
 * them: the help pages and the page of a QR card's code (/qrcode/QR.html).
 *
 * <p>Data tables: users (id, account, password, name, alias, portrait_url, user_type 0 staff /
 * 1 visitor / 2 robot / 3 application, mobile_access, account_type, company_id, department_id,
 * password_security), companies (id, name, parent_id), departments (id, name, company_id,
 * parent_id), groups (id, name, portrait_url, type, owner_id, members, mute), apps (id, name,
 * logo_url, type, home_page_url, subscribers), help_pages (name: html), config (merged over the
 * defaults below; "{server}" in any string becomes this server's address as the client reached
 * it). Written here: conversation_settings, multiclient_settings, uploads.
 *
 * <p>Other modules find the logged-in user with {@link #user(Request)} (the session cookie) and
 * verify portal tokens with {@link Jwt#verify} and {@link #jwtSecret(StandInServer)}.
 */
public class AppServer implements StandInServer.Module {
    public static final int SUCCESS = 10000;
    public static final int SESSION_EXPIRED = 10001;
    public static final int LOGIN_FAILED = 10002;
    public static final int NOT_PERMITTED = 10003;
    public static final int NOT_FOUND = 10004;
    public static final int ARGUMENT_ERROR = 30000;
    public static final String SESSION_COOKIE = "rce_session";

    private static final int SESSION_SECONDS = 30 * 24 * 3600;
    private static final int PORTAL_TOKEN_SECONDS = 12 * 3600;
    private static final String SERVER = "{server}";
    /** The URL-bearing sections of the feature config; the data's config section goes over them. */
    private static final String DEFAULT_CONFIG = "{\"version\":\"1\",\"expire\":-1,\"features\":{"
            + "\"im\":{\"app_key\":\"rce-stand-in\",\"navi_urls\":[\"{server}\"]},"
            + "\"moments\":{\"enable\":false,\"server_address\":\"{server}/moments/\"},"
            + "\"clouddisk\":{\"enable\":true,\"preview_url\":\"{server}/clouddisk/\"},"
            + "\"rtc\":{\"enable\":true,\"help_url\":\"{server}/help/meeting\"},"
            + "\"projection_screen\":{\"enable\":true,\"api_url\":\"{server}/screenprojection/\"},"
            + "\"qrcode\":{\"login_enable\":false,\"share_url\":\"{server}/qrcode\"},"
            + "\"whiteboard\":{\"server_urls\":[\"{server}/whiteboard\"]},"
            + "\"work\":{\"enable\":true,\"url\":\"{server}/work\"},"
            + "\"app\":{\"website\":\"{server}/help/about\",\"privacy_policy\":\"{server}/help/privacy\"}}}";

    /** The IM token issued with each session, dropped at logout. */
    private final Map<String, String> imTokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        jwtSecret(server);
        server.route("GET", "/api/configuration/all", this::configuration);
        server.route("POST", "/api/user/login", this::login);
        server.route("POST", "/api/user/logout", this::logout);
        server.route("GET", "/api/staffs/search", this::searchStaff);
        server.route("POST", "/api/staffs/batch", this::staffBatch);
        server.route("GET", "/api/staffs/{id}", this::staffInfo);
        server.route("GET", "/api/users/{id}", this::userInfo);
        server.route("GET", "/api/robots", this::robots);
        server.route("GET", "/api/companies", this::companies);
        server.route("GET", "/api/organization/staffs/{id}", this::staffOrganization);
        server.route("GET", "/api/organization/{id}/members", this::organizationMembers);
        server.route("GET", "/api/groups/mine", this::myGroups);
        server.route("POST", "/api/groups/batch", this::groupBatch);
        server.route("POST", "/api/groups", this::createGroup);
        server.route("GET", "/api/conversations/{type}/{id}", this::conversation);
        server.route("PUT", "/api/conversations/{type}/{id}/{key}", this::setConversation);
        server.route("POST", "/api/files", this::upload);
        server.route("GET", "/api/files/{id}/{name}", this::download);
        server.route("GET", "/api/apps/subscriptions/apps", this::apps);
        server.route("GET", "/api/usetting/multiclient", this::multiClient);
        server.route("PUT", "/api/usetting/multiclient/{key}", this::setMultiClient);
        server.route("POST", "/api/user/multi_client/lock_screen", r -> lockScreen(r, true));
        server.route("POST", "/api/user/multi_client/unlock_screen", r -> lockScreen(r, false));
        server.route("GET", "/help/{name}", this::help);
        server.route("GET", "/qrcode/QR.html", this::qrPage);
    }

    // ---- shared helpers -------------------------------------------------------------------

    public static Reply ok(Object result) {
        return envelope(SUCCESS, "success", result);
    }

    public static Reply error(int code, String msg) {
        return envelope(code, msg, null);
    }

    private static Reply envelope(int code, String msg, Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("result", result);
        return Reply.json(body);
    }

    /** The user row of the request's session cookie; answers SESSION_EXPIRED when there is none. */
    public static JsonObject user(Request request) {
        String userId = request.server.sessions.user(request.cookie(SESSION_COOKIE));
        JsonObject user = userId == null ? null : request.server.store.find("users", "id", userId);
        if (user == null) {
            throw new Reply.Failure(error(SESSION_EXPIRED, "Your session has expired, please log in again"));
        }
        return user;
    }

    /** The secret portal tokens are signed with: the data's "jwt_secret", else one made per run. */
    public static String jwtSecret(StandInServer server) {
        JsonObject root = server.store.root;
        if (!root.has("jwt_secret")) {
            root.addProperty("jwt_secret", UUID.randomUUID().toString());
        }
        return root.get("jwt_secret").getAsString();
    }

    /** This server's address as the client reached it, e.g. http://10.0.2.2:8080. */
    public static String base(Request request) {
        String host = request.header("Host");
        return "http://" + (host != null ? host : "localhost:" + request.server.getPort());
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int integer(JsonObject object, String name, int fallback) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    private static boolean bool(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    /** A copy of the value with "{server}" in every string replaced by the given address. */
    private static JsonElement withServer(JsonElement value, String base) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(value.getAsString().replace(SERVER, base));
        } else if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement element : value.getAsJsonArray()) {
                copy.add(withServer(element, base));
            }
            return copy;
        } else if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withServer(entry.getValue(), base));
            }
            return copy;
        }
        return value;
    }

    /** Merges the overlay's objects into the target's, the overlay's other values replacing. */
    private static void merge(JsonObject target, JsonObject overlay) {
        for (Entry<String, JsonElement> entry : overlay.entrySet()) {
            JsonElement old = target.get(entry.getKey());
            if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
            } else {
                target.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
    }

    // ---- config and account -------------------------------------------------------------

    /** The feature config: the data's config section over the defaults. */
    private static JsonObject config(StandInServer server) {
        JsonObject config = new JsonParser().parse(DEFAULT_CONFIG).getAsJsonObject();
        JsonElement data = server.store.root.get("config");
        if (data != null && data.isJsonObject()) {
            merge(config, data.getAsJsonObject());
        }
        return config;
    }

    /** The IM app key of the feature config. */
    static String imAppKey(StandInServer server) {
        return config(server).getAsJsonObject("features").getAsJsonObject("im").get("app_key").getAsString();
    }

    private Reply configuration(Request request) {
        return ok(withServer(config(server), base(request)));
    }

    /** The staff record the app shows: the user row less its password, its id also as user_id. */
    private static JsonObject staff(JsonObject user) {
        JsonObject staff = user.deepCopy();
        staff.remove("password");
        staff.addProperty("user_id", str(user, "id"));
        staff.addProperty("user_type", integer(user, "user_type", 0));
        staff.addProperty("mobile_access", integer(user, "mobile_access", 1));
        return staff;
    }

    private static JsonObject basic(JsonObject user) {
        JsonObject basic = new JsonObject();
        basic.addProperty("id", str(user, "id"));
        basic.addProperty("name", str(user, "name"));
        basic.addProperty("portrait_url", str(user, "portrait_url"));
        basic.addProperty("user_type", integer(user, "user_type", 0));
        return basic;
    }

    private String portalToken(JsonObject user, long seconds, boolean refresh) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", str(user, "id"));
        claims.addProperty("name", str(user, "name"));
        claims.addProperty("account_type", str(user, "account_type") != null ? str(user, "account_type") : "员工");
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + seconds);
        if (refresh) {
            claims.addProperty("refresh", true);
        }
        return Jwt.sign(claims, jwtSecret(server));
    }

    private Reply login(Request request) {
        JsonObject body = request.object();
        String account = str(body, "account");
        String password = str(body, "password");
        JsonObject user = account == null ? null : server.store.find("users", "account", account);
        if (user == null || password == null || !password.equals(str(user, "password"))) {
            return error(LOGIN_FAILED, "Wrong account or password");
        }
        if (integer(user, "mobile_access", 1) != 1) {
            return error(NOT_PERMITTED, "This account may not use the mobile app");
        }
        String userId = str(user, "id");
        String session = server.sessions.create(userId);
        String imToken = server.sessions.create(userId);
        imTokens.put(session, imToken);
        JsonObject info = new JsonObject();
        info.addProperty("token", imToken);
        info.addProperty("grad_token", portalToken(user, PORTAL_TOKEN_SECONDS, false));
        info.addProperty("grad_refresh_token", portalToken(user, SESSION_SECONDS, true));
        info.add("staff", staff(user));
        info.addProperty("user_type", integer(user, "user_type", 0));
        if (user.has("password_security")) {
            info.add("password_security", user.get("password_security"));
        }
        info.add("login_status", new JsonArray());
        return ok(info).header("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; Max-Age=" + SESSION_SECONDS + "; HttpOnly");
    }

    private Reply logout(Request request) {
        user(request);
        String session = request.cookie(SESSION_COOKIE);
        server.sessions.remove(session);
        server.sessions.remove(imTokens.remove(session));
        return ok(null).header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    // ---- staff, users, organisation ------------------------------------------------------

    private static boolean isStaff(JsonObject user) {
        int type = integer(user, "user_type", 0);
        return type == 0 || type == 1;
    }

    private Reply staffInfo(Request request) {
        user(request);
        JsonObject user = server.store.find("users", "id", request.param("id"));
        if (user == null || !isStaff(user)) {
            return error(NOT_FOUND, "No such staff member");
        }
        return ok(staff(user));
    }

    private Reply staffBatch(Request request) {
        user(request);
        JsonArray result = new JsonArray();
        for (String id : strings(request.object().get("ids"))) {
            JsonObject user = server.store.find("users", "id", id);
            if (user != null && isStaff(user)) {
                result.add(staff(user));
            }
        }
        return ok(result);
    }

    private Reply searchStaff(Request request) {
        user(request);
        String keyword = request.query("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return error(ARGUMENT_ERROR, "keyword is required");
        }
        String lower = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = server.store.rows("users", u -> isStaff(u)
                && ((str(u, "name") + " " + str(u, "alias") + " " + str(u, "account")).toLowerCase(Locale.ROOT).contains(lower)));
        int start = request.query("start") == null ? -1 : Integer.parseInt(request.query("start"));
        int count = request.query("count") == null ? -1 : Integer.parseInt(request.query("count"));
        int from = Math.min(Math.max(start, 0), found.size());
        int to = count < 0 ? found.size() : Math.min(found.size(), from + count);
        JsonArray result = new JsonArray();
        for (JsonObject user : found.subList(from, to)) {
            result.add(staff(user));
        }
        return ok(result);
    }

    private Reply userInfo(Request request) {
        user(request);
        JsonObject user = server.store.find("users", "id", request.param("id"));
        return user == null ? error(NOT_FOUND, "No such user") : ok(basic(user));
    }

    private Reply robots(Request request) {
        user(request);
        JsonArray result = new JsonArray();
        for (JsonObject user : server.store.rows("users", u -> !isStaff(u))) {
            result.add(basic(user));
        }
        return ok(result);
    }

    private Reply companies(Request request) {
        user(request);
        return ok(server.store.table("companies"));
    }

    private static JsonObject member(String id, String name, int type, String departmentName) {
        JsonObject member = new JsonObject();
        member.addProperty("id", id);
        member.addProperty("name", name);
        member.addProperty("type", type);
        member.addProperty("department_name", departmentName);
        return member;
    }

    /** The sub-departments, then the staff, directly under a department or a company. */
    private Reply organizationMembers(Request request) {
        user(request);
        String id = request.param("id");
        JsonObject department = server.store.find("departments", "id", id);
        boolean company = department == null && server.store.find("companies", "id", id) != null;
        if (department == null && !company) {
            return error(NOT_FOUND, "No such department or company");
        }
        JsonArray result = new JsonArray();
        for (JsonObject child : server.store.rows("departments", d -> company
                ? id.equals(str(d, "company_id")) && str(d, "parent_id") == null
                : id.equals(str(d, "parent_id")))) {
            result.add(member(str(child, "id"), str(child, "name"), 1, str(child, "name")));
        }
        for (JsonObject user : server.store.rows("users", u -> isStaff(u) && (company
                ? id.equals(str(u, "company_id")) && str(u, "department_id") == null
                : id.equals(str(u, "department_id"))))) {
            result.add(member(str(user, "id"), str(user, "name"), 0, company ? null : str(department, "name")));
        }
        return ok(result);
    }

    /** The staff member's company with the departments from its top down to the staff's own. */
    private Reply staffOrganization(Request request) {
        user(request);
        JsonObject user = server.store.find("users", "id", request.param("id"));
        if (user == null || !isStaff(user)) {
            return error(NOT_FOUND, "No such staff member");
        }
        JsonArray members = new JsonArray();
        String companyId = str(user, "company_id");
        JsonObject department = server.store.find("departments", "id", String.valueOf(str(user, "department_id")));
        while (department != null) {
            members.add(member(str(department, "id"), str(department, "name"), 1, str(department, "name")));
            companyId = str(department, "company_id");
            String parent = str(department, "parent_id");
            department = parent == null ? null : server.store.find("departments", "id", parent);
        }
        JsonArray path = new JsonArray();
        for (int i = members.size() - 1; i >= 0; i--) {
            path.add(members.get(i));
        }
        JsonArray result = new JsonArray();
        JsonObject company = companyId == null ? null : server.store.find("companies", "id", companyId);
        if (company != null) {
            JsonObject entry = new JsonObject();
            entry.add("company", company);
            entry.add("members", path);
            result.add(entry);
        }
        return ok(result);
    }

    // ---- groups ---------------------------------------------------------------------------

    private static JsonObject group(JsonObject row, String me) {
        JsonObject group = new JsonObject();
        group.addProperty("id", str(row, "id"));
        group.addProperty("name", str(row, "name"));
        group.addProperty("portrait_url", str(row, "portrait_url"));
        group.addProperty("type", integer(row, "type", 0));
        group.addProperty("owner_id", str(row, "owner_id"));
        group.addProperty("member_count", strings(row.get("members")).size());
        group.addProperty("mute_status", bool(row, "mute") && !me.equals(str(row, "owner_id")) ? 1 : 0);
        return group;
    }

    private List<JsonObject> groupsOf(String me) {
        return server.store.rows("groups", g -> strings(g.get("members")).contains(me));
    }

    private Reply myGroups(Request request) {
        String me = str(user(request), "id");
        JsonArray result = new JsonArray();
        for (JsonObject row : groupsOf(me)) {
            result.add(group(row, me));
        }
        return ok(result);
    }

    private Reply groupBatch(Request request) {
        String me = str(user(request), "id");
        List<String> ids = strings(request.object().get("ids"));
        JsonArray result = new JsonArray();
        for (JsonObject row : groupsOf(me)) {
            if (ids.contains(str(row, "id"))) {
                result.add(group(row, me));
            }
        }
        return ok(result);
    }

    private Reply createGroup(Request request) {
        String me = str(user(request), "id");
        JsonObject body = request.object();
        String name = str(body, "name");
        List<String> memberIds = strings(body.get("member_ids"));
        if (name == null || name.trim().isEmpty()) {
            return error(ARGUMENT_ERROR, "A group needs a name");
        }
        JsonArray members = new JsonArray();
        members.add(me);
        for (String id : memberIds) {
            if (server.store.find("users", "id", id) == null) {
                return error(NOT_FOUND, "No such user: " + id);
            }
            if (!id.equals(me) && !members.contains(new JsonPrimitive(id))) {
                members.add(id);
            }
        }
        if (members.size() < 2) {
            return error(ARGUMENT_ERROR, "A group needs members");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", server.store.newId());
        row.addProperty("name", name.trim());
        row.add("portrait_url", body.has("portrait_url") ? body.get("portrait_url") : JsonNull.INSTANCE);
        row.addProperty("type", 0);
        row.addProperty("owner_id", me);
        row.add("members", members);
        row.addProperty("mute", false);
        server.store.insert("groups", row);
        return ok(group(row, me));
    }

    // ---- conversation and device settings -----------------------------------------------

    private JsonObject setting(String table, JsonObject match) {
        for (JsonObject row : server.store.rows(table, r -> true)) {
            boolean same = true;
            for (Entry<String, JsonElement> entry : match.entrySet()) {
                same &= entry.getValue().equals(row.get(entry.getKey()));
            }
            if (same) {
                return row;
            }
        }
        JsonObject row = match.deepCopy();
        server.store.insert(table, row);
        return row;
    }

    private JsonObject conversationSetting(Request request) {
        JsonObject match = new JsonObject();
        match.addProperty("user_id", str(user(request), "id"));
        match.addProperty("type", request.param("type"));
        match.addProperty("target_id", request.param("id"));
        return setting("conversation_settings", match);
    }

    private Reply conversation(Request request) {
        JsonObject row = conversationSetting(request);
        JsonObject result = new JsonObject();
        result.addProperty("top", bool(row, "top"));
        result.addProperty("mute", bool(row, "mute"));
        return ok(result);
    }

    private Reply setConversation(Request request) {
        String key = request.param("key");
        if (!key.equals("top") && !key.equals("mute")) {
            return error(ARGUMENT_ERROR, "Unknown setting " + key);
        }
        JsonObject row = conversationSetting(request);
        row.addProperty(key, bool(request.object(), "value"));
        return ok(null);
    }

    private JsonObject multiClientSetting(Request request) {
        JsonObject match = new JsonObject();
        match.addProperty("user_id", str(user(request), "id"));
        return setting("multiclient_settings", match);
    }

    private Reply multiClient(Request request) {
        JsonObject row = multiClientSetting(request);
        JsonObject result = new JsonObject();
        result.addProperty("pc_lock_screen", bool(row, "pc_lock_screen"));
        result.addProperty("mobile_notify", bool(row, "mobile_notify"));
        return ok(result);
    }

    private Reply setMultiClient(Request request) {
        String key = request.param("key");
        if (!key.equals("mobile_notify")) {
            return error(ARGUMENT_ERROR, "Unknown setting " + key);
        }
        multiClientSetting(request).addProperty(key, bool(request.object(), "value"));
        return ok(null);
    }

    private Reply lockScreen(Request request, boolean locked) {
        JsonObject row = multiClientSetting(request);
        row.add("platform", request.object().get("platform"));
        row.addProperty("pc_lock_screen", locked);
        return ok(null);
    }

    // ---- apps, files, help ----------------------------------------------------------------

    private Reply apps(Request request) {
        String me = str(user(request), "id");
        JsonArray apps = new JsonArray();
        for (JsonObject app : server.store.rows("apps", a -> !a.has("subscribers") || strings(a.get("subscribers")).contains(me))) {
            JsonObject copy = withServer(app, base(request)).getAsJsonObject();
            copy.remove("subscribers");
            apps.add(copy);
        }
        JsonObject result = new JsonObject();
        result.add("appInfoList", apps);
        return ok(result);
    }

    private Reply upload(Request request) {
        String me = str(user(request), "id");
        for (Multipart part : Multipart.parse(request)) {
            if ("file".equals(part.name) && part.fileName != null) {
                String id = server.store.newId();
                uploads.put(id, part.data);
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("name", part.fileName);
                row.addProperty("content_type", part.contentType);
                row.addProperty("size", part.data.length);
                row.addProperty("owner_id", me);
                server.store.insert("uploads", row);
                return ok(base(request) + "/api/files/" + id + "/" + URLEncoder.encode(part.fileName, StandardCharsets.UTF_8).replace("+", "%20"));
            }
        }
        return error(ARGUMENT_ERROR, "No file part");
    }

    private Reply download(Request request) {
        JsonObject row = server.store.find("uploads", "id", request.param("id"));
        byte[] data = uploads.get(request.param("id"));
        if (row == null || data == null) {
            return Reply.status(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        String type = str(row, "content_type");
        return Reply.status(200, type != null ? type : "application/octet-stream", data);
    }

    private Reply help(Request request) {
        JsonElement pages = server.store.root.get("help_pages");
        String page = pages != null && pages.isJsonObject() ? str(pages.getAsJsonObject(), request.param("name")) : null;
        if (page == null) {
            return Reply.status(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        }
        return Reply.status(200, "text/html;charset=utf-8", page.replace(SERVER, base(request)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The page a QR card's code opens (the config's qrcode.share_url): the group's or the
     * colleague's name that its key (JSON in URL-safe Base64: type, id, sharer) names, and who shared it.
     */
    private Reply qrPage(Request request) {
        JsonObject key = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(String.valueOf(request.query("key"))), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject card = server.store.find("group".equals(str(key, "type")) ? "groups" : "users", "id", str(key, "id"));
        JsonObject sharer = server.store.find("users", "id", str(key, "sharer"));
        return Portal.html(card == null ? "<p>二维码已失效</p>" : "<h3>" + Portal.escape(str(card, "name")) + "</h3><p>"
                + Portal.escape(str(sharer, "name")) + " 分享</p>");
    }
}
