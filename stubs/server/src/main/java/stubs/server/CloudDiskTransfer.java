/*
 * Serves a cloud disk's file bytes from memory: register moves each document row's "content" or
 * "content_base64" text into the blobs map under a fresh "blob" id, then binds the JSON handlers
 * and the raw object-store routes. An upload must go in order: initUpload adds a disk_uploads row,
 * partRequests signs a PUT URL for each part, putPart keeps the part bytes in parts,
 * completeRequest checks each part's ETag and signs the join, joinParts concatenates the parts
 * into joined, and endUpload moves those bytes into blobs, inserts the document row and deletes
 * the upload row. Each signature is an HMAC-SHA256 with a random key made in the constructor, so
 * signed URLs stop working once a new instance is made. save fetches the URL on a daemon thread
 * and holds the server.store lock while it adds the file and sends the notice.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cloud disk's file contents (stand-in), the part of {@link CloudDisk} that moves bytes: the
 * multipart upload, downloads, playing, thumbnails, the web preview, permissions, sending files and
 * folders into chats and saving chat files into the disk. The contents are kept in memory, one
 * object a file version (a file row's "blob"; a row of the data may give its content instead, as
 * text in "content" or in base64 in "content_base64"). The object requests carry their own
 * signature (HMAC with a key made per run), as an object store's do, so they need no session.
 *
 * <p>Under /api/cloud_disk, with the session and envelope of {@link CloudDisk}:
 * <ul>
 * <li>/file/osoption → {partminsize, partmaxsize, partmaxnum}: the data's "disk_options" object
 * over the defaults 1 byte, 5 GiB, 10000.</li>
 * <li>/file/osinitmultiupload {name, docid (the folder), length, client_mtime, ondup} → {docid, rev,
 * uploadid, name}: opens an upload (table disk_uploads) of a new file, its name made free.</li>
 * <li>/file/osuploadpart {docid, rev, uploadid, parts "a-b" or "a"} → {authrequests: {"k": ["PUT",
 * URL, "Authorization: signature"]}}; the PUT of part k answers its ETag (quoted MD5).</li>
 * <li>/file/oscompleteupload {docid, rev, uploadid, partinfo: {"k": [etag, size]}} → {partinfos:
 * [{partnumber, etag}], authrequest: ["POST", URL, "Authorization: signature"]}: every part 1..N
 * must be there with its ETag, all but the last at least partminsize; POSTing partinfos to the URL
 * joins the parts (their total must be the length given at the start).</li>
 * <li>/file/osendupload {docid, rev} → {editor, modified}: the joined file enters its folder.</li>
 * <li>/file/osdownload {docid} → {authrequest: ["GET", URL], name, size}; the URL answers the bytes
 * and honours Range (206 with Content-Range).</li>
 * <li>/file/playinfo {docid} → {status 2, odstat, sdstat, docid, remainingTime 0, playurl} for audio
 * and video (no transcoding: the file itself is played); GET /file/thumbnail?docid → {previewUrl}
 * for an image.</li>
 * <li>/perm1/checkall {docid} → {allowvalue, denyvalue}, bits 1 list, 2 preview, 4 download (a
 * reader's), 8 create, 16 modify, 32 delete (a writer's); allowvalue 0 for someone who may not
 * read.</li>
 * <li>/send {userids, groupids, dirs, files}: each document goes as an ECIM:SendFileNtfy message
 * {docid, name, size, doctype 1 folder / 2 file} from the sender to each user (private chat) and
 * group, whose people may read it from then on (table disk_grants: docid, user).</li>
 * <li>/file/save {url, docid}: answers at once, then fetches the URL into the folder and tells the
 * user how it went by an ECIM:SaveFileNtfy message {status 0 saved / 1 failed, message,
 * operateTime (ms), docid} from the config's clouddisk.disk_robot_id.</li>
 * </ul>
 * GET /clouddisk/preview?docid&amp;code=SESSION_COOKIE (the config's clouddisk.preview_url) is the
 * web previewer's page: the document's name and size, and the text of a text file.
 */
class CloudDiskTransfer {
    private static final String UPLOADS = "disk_uploads";
    private static final String GRANTS = "disk_grants";
    private static final String OSS = CloudDisk.API + "/oss";
    private static final int PRIVATE = 1;
    private static final int GROUP = 3;
    private static final String[] MEDIA = {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "mp3", "wav", "aac", "amr", "m4a", "ogg", "flac"};
    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] TEXTS = {"txt", "log", "md", "csv"};

    private final CloudDisk disk;
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();
    private final Map<String, byte[]> joined = new HashMap<>();
    private final byte[] key = new byte[32];
    private StandInServer server;

    CloudDiskTransfer(CloudDisk disk) {
        this.disk = disk;
        new SecureRandom().nextBytes(key);
    }

    void register(StandInServer server) {
        this.server = server;
        for (JsonObject doc : server.store.rows(CloudDisk.DOCS, d -> !d.has("blob") && (d.has("content") || d.has("content_base64")))) {
            keep(doc, doc.has("content") ? CloudDisk.str(doc, "content").getBytes(StandardCharsets.UTF_8)
                    : Base64.getDecoder().decode(CloudDisk.str(doc, "content_base64")));
        }
        disk.post("/file/osoption", (u, b) -> options());
        disk.post("/file/osinitmultiupload", this::initUpload);
        disk.post("/file/osuploadpart", this::partRequests);
        disk.post("/file/oscompleteupload", this::completeRequest);
        disk.post("/file/osendupload", this::endUpload);
        disk.post("/file/osdownload", this::download);
        disk.post("/file/playinfo", this::playInfo);
        disk.post("/perm1/checkall", this::permissions);
        disk.post("/send", this::send);
        disk.post("/file/save", this::save);
        server.route("GET", CloudDisk.API + "/file/thumbnail", this::thumbnail);
        server.route("PUT", OSS + "/uploads/{uploadid}/{part}", this::putPart);
        server.route("POST", OSS + "/uploads/{uploadid}", this::joinParts);
        server.route("GET", OSS + "/objects/{blob}", this::object);
        server.route("GET", "/clouddisk/preview", this::preview);
    }

    /** Whether the document, or a folder above it, was sent to the user. */
    static boolean granted(CloudDisk disk, JsonObject user, JsonObject doc) {
        String userId = CloudDisk.str(user, "id");
        for (JsonObject d = doc; d != null; d = disk.parent(d)) {
            String docid = CloudDisk.str(d, "docid");
            if (!disk.server.store.rows(GRANTS, g -> docid.equals(CloudDisk.str(g, "docid")) && userId.equals(CloudDisk.str(g, "user"))).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // ---- contents and signatures ---------------------------------------------------------------

    private void keep(JsonObject doc, byte[] bytes) {
        String blob = server.store.newId();
        blobs.put(blob, bytes);
        doc.addProperty("blob", blob);
        doc.addProperty("size", bytes.length);
    }

    private byte[] content(JsonObject doc) {
        String blob = CloudDisk.str(doc, "blob");
        return blob == null ? null : blobs.get(blob);
    }

    private String sign(String what) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return hex(mac.doFinal(what.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String etag(byte[] bytes) {
        try {
            return "\"" + hex(MessageDigest.getInstance("MD5").digest(bytes)) + "\"";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The signed URL of the file's content. */
    private String url(JsonObject doc) {
        String blob = CloudDisk.str(doc, "blob");
        return disk.base + OSS + "/objects/" + blob + "?sign=" + sign("GET " + blob);
    }

    private static boolean hasType(String name, String[] types) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (lower.endsWith("." + type)) {
                return true;
            }
        }
        return false;
    }

    private static Reply status(int status, String text) {
        return Reply.status(status, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A file of the user's with content (else the failure to answer). */
    private JsonObject readableFile(JsonObject user, JsonObject body) {
        JsonObject doc = disk.readable(user, CloudDisk.str(body, "docid"));
        if (CloudDisk.isDir(doc) || content(doc) == null) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "“" + CloudDisk.str(doc, "name") + "”不是可读取的文件");
        }
        return doc;
    }

    // ---- upload --------------------------------------------------------------------------------

    private long option(String name, long fallback) {
        JsonElement options = server.store.root.get("disk_options");
        return options != null && options.isJsonObject() ? CloudDisk.number(options.getAsJsonObject(), name, fallback) : fallback;
    }

    private JsonObject options() {
        JsonObject options = new JsonObject();
        options.addProperty("partminsize", option("partminsize", 1));
        options.addProperty("partmaxsize", option("partmaxsize", 5L << 30));
        options.addProperty("partmaxnum", option("partmaxnum", 10000));
        return options;
    }

    private Object initUpload(JsonObject user, JsonObject body) {
        JsonObject folder = disk.writable(user, CloudDisk.str(body, "docid"));
        long length = CloudDisk.number(body, "length", -1);
        if (!CloudDisk.isDir(folder) || length < 0) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "上传参数不合法");
        }
        int ondup = (int) CloudDisk.number(body, "ondup", 1);
        JsonObject upload = new JsonObject();
        upload.addProperty("uploadid", server.store.newId());
        upload.addProperty("docid", server.store.newId());
        upload.addProperty("rev", server.store.newId());
        upload.addProperty("parent", CloudDisk.str(folder, "docid"));
        upload.addProperty("name", disk.freeName(CloudDisk.str(folder, "docid"), CloudDisk.str(body, "name"), null, ondup));
        upload.addProperty("ondup", ondup);
        upload.addProperty("length", length);
        upload.addProperty("user", CloudDisk.str(user, "id"));
        server.store.insert(UPLOADS, upload);
        JsonObject result = new JsonObject();
        for (String field : new String[]{"docid", "rev", "uploadid", "name"}) {
            result.add(field, upload.get(field));
        }
        return result;
    }

    /** The user's open upload the body names (uploadid, or docid and rev). */
    private JsonObject upload(JsonObject user, JsonObject body) {
        String uploadId = CloudDisk.str(body, "uploadid");
        List<JsonObject> uploads = server.store.rows(UPLOADS, u -> CloudDisk.str(u, "user").equals(CloudDisk.str(user, "id"))
                && CloudDisk.str(u, "docid").equals(CloudDisk.str(body, "docid")) && CloudDisk.str(u, "rev").equals(CloudDisk.str(body, "rev"))
                && (uploadId == null || uploadId.equals(CloudDisk.str(u, "uploadid"))));
        if (uploads.isEmpty()) {
            throw CloudDisk.fail(AppServer.NOT_FOUND, "上传任务不存在");
        }
        return uploads.get(0);
    }

    private Object partRequests(JsonObject user, JsonObject body) {
        String uploadId = CloudDisk.str(upload(user, body), "uploadid");
        String[] range = String.valueOf(CloudDisk.str(body, "parts")).split("-");
        int first;
        int last;
        try {
            first = Integer.parseInt(range[0].trim());
            last = range.length > 1 ? Integer.parseInt(range[1].trim()) : first;
        } catch (NumberFormatException e) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "分片编号不合法");
        }
        if (range.length > 2 || first < 1 || last < first || last > option("partmaxnum", 10000)) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "分片编号不合法");
        }
        JsonObject requests = new JsonObject();
        for (int part = first; part <= last; part++) {
            JsonArray request = new JsonArray();
            request.add("PUT");
            request.add(disk.base + OSS + "/uploads/" + uploadId + "/" + part);
            request.add("Authorization: " + sign("PUT " + uploadId + "/" + part));
            requests.add(String.valueOf(part), request);
        }
        JsonObject result = new JsonObject();
        result.add("authrequests", requests);
        return result;
    }

    private Reply putPart(Request request) {
        String uploadId = request.param("uploadid");
        int part;
        try {
            part = Integer.parseInt(request.param("part"));
        } catch (NumberFormatException e) {
            return status(400, "bad part number");
        }
        if (server.store.find(UPLOADS, "uploadid", uploadId) == null) {
            return status(404, "no such upload");
        }
        if (!sign("PUT " + uploadId + "/" + part).equals(request.header("Authorization"))) {
            return status(403, "bad signature");
        }
        if (request.body.length > option("partmaxsize", 5L << 30)) {
            return status(400, "part too large");
        }
        parts.computeIfAbsent(uploadId, id -> new TreeMap<>()).put(part, request.body);
        return Reply.status(200, "text/plain", new byte[0]).header("ETag", etag(request.body));
    }

    private Object completeRequest(JsonObject user, JsonObject body) {
        String uploadId = CloudDisk.str(upload(user, body), "uploadid");
        JsonElement partinfo = body.get("partinfo");
        int count = partinfo != null && partinfo.isJsonObject() ? partinfo.getAsJsonObject().size() : 0;
        if (count < 1 || count > option("partmaxnum", 10000)) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "分片信息不合法");
        }
        Map<Integer, byte[]> received = parts.getOrDefault(uploadId, new TreeMap<>());
        JsonArray partinfos = new JsonArray();
        for (int part = 1; part <= count; part++) {
            JsonElement info = partinfo.getAsJsonObject().get(String.valueOf(part));
            byte[] bytes = received.get(part);
            if (info == null || !info.isJsonArray() || bytes == null || !etag(bytes).equals(info.getAsJsonArray().get(0).getAsString())) {
                throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "分片 " + part + " 未上传");
            }
            if (part < count && bytes.length < option("partminsize", 1)) {
                throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "分片 " + part + " 过小");
            }
            JsonObject done = new JsonObject();
            done.addProperty("partnumber", part);
            done.addProperty("etag", etag(bytes));
            partinfos.add(done);
        }
        JsonArray authrequest = new JsonArray();
        authrequest.add("POST");
        authrequest.add(disk.base + OSS + "/uploads/" + uploadId);
        authrequest.add("Authorization: " + sign("POST " + uploadId));
        JsonObject result = new JsonObject();
        result.add("partinfos", partinfos);
        result.add("authrequest", authrequest);
        return result;
    }

    /** The object store's "complete": the listed parts, in order, become the file's content. */
    private Reply joinParts(Request request) {
        String uploadId = request.param("uploadid");
        JsonObject upload = server.store.find(UPLOADS, "uploadid", uploadId);
        if (upload == null) {
            return status(404, "no such upload");
        }
        if (!sign("POST " + uploadId).equals(request.header("Authorization"))) {
            return status(403, "bad signature");
        }
        Map<Integer, byte[]> received = parts.getOrDefault(uploadId, new TreeMap<>());
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        JsonElement list = new JsonParser().parse(request.text());
        for (JsonElement element : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            byte[] bytes = received.get((int) CloudDisk.number(element.getAsJsonObject(), "partnumber", 0));
            if (bytes == null || !etag(bytes).equals(CloudDisk.str(element.getAsJsonObject(), "etag"))) {
                return status(400, "a part is missing: " + element);
            }
            content.write(bytes, 0, bytes.length);
        }
        if (content.size() != CloudDisk.number(upload, "length", -1)) {
            return status(400, "the parts make " + content.size() + " bytes, not " + CloudDisk.number(upload, "length", -1));
        }
        joined.put(uploadId, content.toByteArray());
        parts.remove(uploadId);
        return Reply.status(200, "text/plain", new byte[0]);
    }

    private Object endUpload(JsonObject user, JsonObject body) {
        JsonObject upload = upload(user, body);
        byte[] content = joined.remove(CloudDisk.str(upload, "uploadid"));
        if (content == null) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "文件尚未上传完成");
        }
        String parent = CloudDisk.str(disk.writable(user, CloudDisk.str(upload, "parent")), "docid");
        JsonObject doc = new JsonObject();
        doc.add("docid", upload.get("docid"));
        doc.addProperty("parent", parent);
        doc.addProperty("name", disk.freeName(parent, CloudDisk.str(upload, "name"), null, (int) CloudDisk.number(upload, "ondup", 1)));
        doc.addProperty("type", "file");
        doc.add("rev", upload.get("rev"));
        doc.addProperty("creator", CloudDisk.str(user, "id"));
        doc.addProperty("editor", CloudDisk.str(user, "id"));
        doc.addProperty("create_time", CloudDisk.now());
        doc.addProperty("modified", CloudDisk.now());
        keep(doc, content);
        server.store.insert(CloudDisk.DOCS, doc);
        server.store.remove(UPLOADS, upload);
        JsonObject result = new JsonObject();
        result.addProperty("editor", disk.userName(CloudDisk.str(user, "id")));
        result.addProperty("modified", CloudDisk.number(doc, "modified", 0));
        return result;
    }

    // ---- download, play, thumbnail, preview ----------------------------------------------------

    private Object download(JsonObject user, JsonObject body) {
        JsonObject doc = readableFile(user, body);
        JsonArray authrequest = new JsonArray();
        authrequest.add("GET");
        authrequest.add(url(doc));
        JsonObject result = new JsonObject();
        result.add("authrequest", authrequest);
        result.add("name", doc.get("name"));
        result.addProperty("size", content(doc).length);
        return result;
    }

    /** A file's content by its signed URL; a Range "bytes=a-", "bytes=a-b" or "bytes=-n" gets 206. */
    private Reply object(Request request) {
        String blob = request.param("blob");
        byte[] bytes = blobs.get(blob);
        if (bytes == null || !sign("GET " + blob).equals(request.query("sign"))) {
            return status(404, "no such object");
        }
        String range = request.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return Reply.status(200, "application/octet-stream", bytes).header("Accept-Ranges", "bytes");
        }
        String[] ends = range.substring(6).split("-", 2);
        long from;
        long to;
        try {
            boolean suffix = ends[0].trim().isEmpty();
            from = suffix ? bytes.length - Long.parseLong(ends[1].trim()) : Long.parseLong(ends[0].trim());
            to = suffix || ends.length < 2 || ends[1].trim().isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(ends[1].trim()), bytes.length - 1);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return status(400, "bad range " + range);
        }
        if (from < 0 || from >= bytes.length || from > to) {
            return status(416, "range not satisfiable").header("Content-Range", "bytes */" + bytes.length);
        }
        return Reply.status(206, "application/octet-stream", Arrays.copyOfRange(bytes, (int) from, (int) to + 1))
                .header("Accept-Ranges", "bytes").header("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
    }

    private Object playInfo(JsonObject user, JsonObject body) {
        JsonObject doc = readableFile(user, body);
        if (!hasType(CloudDisk.str(doc, "name"), MEDIA)) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "该文件不能在线播放");
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", 2);
        result.addProperty("odstat", 2);
        result.addProperty("sdstat", 2);
        result.add("docid", doc.get("docid"));
        result.addProperty("remainingTime", 0);
        result.addProperty("playurl", url(doc));
        return result;
    }

    private Reply thumbnail(Request request) {
        JsonObject user = AppServer.user(request);
        disk.base = AppServer.base(request);
        JsonObject body = new JsonObject();
        body.addProperty("docid", request.query("docid"));
        JsonObject doc = readableFile(user, body);
        if (!hasType(CloudDisk.str(doc, "name"), IMAGES)) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "该文件不是图片");
        }
        JsonObject result = new JsonObject();
        result.addProperty("previewUrl", url(doc));
        return AppServer.ok(result);
    }

    /** The web previewer's page of a document, for the user of the session cookie in "code". */
    private Reply preview(Request request) {
        String code = request.query("code") == null ? "" : request.query("code");
        String userId = server.sessions.user(code.substring(code.indexOf('=') + 1));
        JsonObject user = userId == null ? null : server.store.find("users", "id", userId);
        if (user == null) {
            return page(401, "请先登录", "");
        }
        disk.base = AppServer.base(request);
        JsonObject doc = disk.find(request.query("docid"));
        if (doc == null || disk.inRecycleBin(doc) || !disk.canRead(user, doc) || CloudDisk.isDir(doc) || content(doc) == null) {
            return page(404, "文件不存在", "");
        }
        String name = CloudDisk.str(doc, "name");
        String text = hasType(name, TEXTS) ? "<pre>" + escape(new String(content(doc), StandardCharsets.UTF_8)) + "</pre>"
                : "<p><a href=\"" + escape(url(doc)) + "\">下载</a></p>";
        return page(200, name, "<p>" + content(doc).length + " 字节</p>" + text);
    }

    private static Reply page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
        return Reply.status(status, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Object permissions(JsonObject user, JsonObject body) {
        JsonObject doc = disk.find(CloudDisk.str(body, "docid"));
        if (doc == null || disk.inRecycleBin(doc)) {
            throw CloudDisk.fail(AppServer.NOT_FOUND, "文件或文件夹不存在");
        }
        int allow = (disk.canRead(user, doc) ? 1 | 2 | 4 : 0) | (disk.canWrite(user, doc) ? 8 | 16 | 32 : 0);
        JsonObject result = new JsonObject();
        result.addProperty("allowvalue", allow);
        result.addProperty("denyvalue", 63 & ~allow);
        return result;
    }

    // ---- chats ---------------------------------------------------------------------------------

    private Object send(JsonObject user, JsonObject body) {
        List<String> userIds = CloudDisk.strings(body.get("userids"));
        List<String> groupIds = CloudDisk.strings(body.get("groupids"));
        List<JsonObject> docs = new ArrayList<>();
        for (String kind : new String[]{"dirs", "files"}) {
            for (String docid : CloudDisk.strings(body.get(kind))) {
                JsonObject doc = disk.readable(user, docid);
                if (CloudDisk.isDir(doc) != kind.equals("dirs")) {
                    throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "“" + CloudDisk.str(doc, "name") + "”类型不符");
                }
                docs.add(doc);
            }
        }
        if (docs.isEmpty() || userIds.isEmpty() && groupIds.isEmpty()) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "请选择要发送的文件和发送对象");
        }
        List<String> readers = new ArrayList<>();
        for (String userId : userIds) {
            if (server.store.find("users", "id", userId) == null) {
                throw CloudDisk.fail(AppServer.NOT_FOUND, "用户不存在");
            }
            readers.add(userId);
        }
        for (String groupId : groupIds) {
            JsonObject group = server.store.find("groups", "id", groupId);
            if (group == null) {
                throw CloudDisk.fail(AppServer.NOT_FOUND, "群组不存在");
            }
            readers.addAll(CloudDisk.strings(group.has("members") ? group.get("members") : group.get("member_ids")));
        }
        for (JsonObject doc : docs) {
            String docid = CloudDisk.str(doc, "docid");
            for (String reader : readers) {
                if (server.store.rows(GRANTS, g -> docid.equals(CloudDisk.str(g, "docid")) && reader.equals(CloudDisk.str(g, "user"))).isEmpty()) {
                    JsonObject grant = new JsonObject();
                    grant.addProperty("docid", docid);
                    grant.addProperty("user", reader);
                    server.store.insert(GRANTS, grant);
                }
            }
            JsonObject content = new JsonObject();
            content.addProperty("docid", docid);
            content.add("name", doc.get("name"));
            content.add("size", disk.info(user, doc).get("size"));
            content.addProperty("doctype", CloudDisk.isDir(doc) ? 1 : 2);
            for (String userId : userIds) {
                notify(CloudDisk.str(user, "id"), PRIVATE, userId, "ECIM:SendFileNtfy", content);
            }
            for (String groupId : groupIds) {
                notify(CloudDisk.str(user, "id"), GROUP, groupId, "ECIM:SendFileNtfy", content);
            }
        }
        return null;
    }

    private void notify(String sender, int type, String targetId, String objectName, JsonObject content) {
        JsonObject message = new JsonObject();
        message.addProperty("conversationType", type);
        message.addProperty("targetId", targetId);
        message.addProperty("objectName", objectName);
        message.addProperty("content", content.toString());
        message.addProperty("uid", server.store.newId());
        message.addProperty("sentTime", System.currentTimeMillis());
        ImRelay.deliver(server.store, sender, message);
    }

    private Object save(JsonObject user, JsonObject body) {
        JsonObject folder = disk.writable(user, CloudDisk.str(body, "docid"));
        String url = CloudDisk.str(body, "url");
        if (!CloudDisk.isDir(folder) || url == null || !url.matches("(?i)https?://.+")) {
            throw CloudDisk.fail(AppServer.ARGUMENT_ERROR, "文件地址不合法");
        }
        String path = url.replaceAll("[?#].*", "");
        String name = Request.decode(path.substring(path.lastIndexOf('/') + 1)).replaceAll("[/\\\\]", "_").trim();
        String userId = CloudDisk.str(user, "id");
        String folderId = CloudDisk.str(folder, "docid");
        Thread fetch = new Thread(() -> saved(userId, folderId, name.isEmpty() ? "file" : name, url), "cloud disk save");
        fetch.setDaemon(true);
        fetch.start();
        return null;
    }

    /** Fetches a chat file into the folder and tells the user the outcome. */
    private void saved(String userId, String folderId, String name, String url) {
        byte[] bytes = null;
        String error;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 == 2) {
                try (InputStream in = connection.getInputStream()) {
                    bytes = in.readAllBytes();
                }
                error = null;
            } else {
                error = "HTTP " + connection.getResponseCode();
            }
        } catch (IOException e) {
            error = e.toString();
        }
        synchronized (server.store) {
            JsonObject folder = disk.find(folderId);
            JsonObject content = new JsonObject();
            if (bytes != null && folder != null && !disk.inRecycleBin(folder)) {
                JsonObject doc = new JsonObject();
                doc.addProperty("docid", server.store.newId());
                doc.addProperty("parent", folderId);
                doc.addProperty("name", disk.freeName(folderId, name, null, 2));
                doc.addProperty("type", "file");
                doc.addProperty("rev", server.store.newId());
                doc.addProperty("creator", userId);
                doc.addProperty("editor", userId);
                doc.addProperty("create_time", CloudDisk.now());
                doc.addProperty("modified", CloudDisk.now());
                keep(doc, bytes);
                server.store.insert(CloudDisk.DOCS, doc);
                content.addProperty("status", 0);
                content.addProperty("message", "“" + CloudDisk.str(doc, "name") + "”已保存到“" + CloudDisk.str(folder, "name") + "”");
                content.add("docid", doc.get("docid"));
            } else {
                content.addProperty("status", 1);
                content.addProperty("message", "“" + name + "”保存失败" + (error == null ? "：目标文件夹已不存在" : "：" + error));
                content.addProperty("docid", folderId);
            }
            content.addProperty("operateTime", System.currentTimeMillis());
            notify(robotId(), PRIVATE, userId, "ECIM:SaveFileNtfy", content);
        }
    }

    /** The cloud disk's robot (config features.clouddisk.disk_robot_id), who tells of saved files. */
    private String robotId() {
        JsonElement config = server.store.root.get("config");
        for (String name : new String[]{"features", "clouddisk", "disk_robot_id"}) {
            config = config != null && config.isJsonObject() ? config.getAsJsonObject().get(name) : null;
        }
        return config != null && config.isJsonPrimitive() ? config.getAsString() : "clouddisk";
    }
}
