/*
 * Each route registered here passes through post, which looks up the session user, stores the
 * request's base address in the shared base field (read later when setLink builds a share link),
 * turns a body that is not a JSON object into an empty object, and wraps the handler's result, or
 * an empty object for null, in the ok envelope. Handlers refuse a call by throwing the
 * Reply.Failure that fail makes. Access is decided by following parent links up to the top entry
 * and reading its doctype. A document counts as being in the recycle bin when it, or any folder
 * above it, has deleted_time, so deleting a folder marks only that folder. Copying walks the
 * folder's undeleted children recursively. Removing for good drops every row of the subtree,
 * together with its favourite and link rows.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Function;

/**
 * The cloud disk (stand-in) under /api/cloud_disk: folders and files with owners, the user's top
 * entries, listing and sorting, search, new folder, rename, delete to the recycle bin, restore and
 * remove for good, copy and move, properties, favourites and share links. Every call is a POST of a
 * JSON object, answered with the app server's envelope {code, msg, result}; the user is the one of
 * the session cookie ({@link AppServer#user}).
 *
 * <p>Data tables:
 * <ul>
 * <li>disk_docs: docid, parent (null for a top entry), name, type ("dir" / "file"), size (bytes),
 * rev, creator and editor (user ids), create_time and modified (microseconds), deleted_time (set
 * while in the recycle bin). A top entry also has doctype: 1 personal (owner: its user), 3 company
 * (every user reads, editors: who write), 4 shared (owner and members read and write).</li>
 * <li>disk_favorites: user, docid.</li>
 * <li>disk_links: docid, user, accesscode, link, password, endtime (microseconds), perm (1 preview,
 * 3 + download, 4 upload, 5 preview + upload, 7 all), limittimes (-1 no limit).</li>
 * </ul>
 * A user without a personal entry gets one on first use. A name clash is refused when ondup is 1
 * and gets " (2)", " (3)"... added before the extension when ondup is 2. File contents, uploads,
 * downloads, previews and sending to chats are {@link CloudDiskTransfer}'s.
 */
public class CloudDisk implements StandInServer.Module {
    public static final int NAME_EXISTS = 10005;
    static final String API = "/api/cloud_disk";
    static final String DOCS = "disk_docs";
    private static final String FAVORITES = "disk_favorites";
    private static final String LINKS = "disk_links";
    private static final String[] TYPE_NAMES = {"", "个人文档", "", "企业文档", "共享文档"};

    private final Random random = new Random();
    StandInServer server;
    /** This server's address as the client of the call being answered reached it. */
    String base;

    /** One call: the user, the request body, and what it answers. */
    interface Call {
        Object handle(JsonObject user, JsonObject body);
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        post("/entrydoc2/get", this::entries);
        post("/entrydoc2/getmanaged", this::managedEntries);
        post("/dir/list", this::list);
        post("/dir/create", this::create);
        post("/dir/rename", this::rename);
        post("/file/rename", this::rename);
        post("/dir/delete", this::delete);
        post("/file/delete", this::delete);
        post("/dir/copy", (u, b) -> copyOrMove(u, b, true));
        post("/file/copy", (u, b) -> copyOrMove(u, b, true));
        post("/dir/move", (u, b) -> copyOrMove(u, b, false));
        post("/file/move", (u, b) -> copyOrMove(u, b, false));
        post("/dir/attribute", this::dirAttribute);
        post("/file/attribute", this::fileAttribute);
        post("/dir/size", this::dirSize);
        post("/search/search", this::search);
        post("/recycle/list", this::recycleList);
        post("/batch/restore", this::restore);
        post("/batch/remove", this::remove);
        post("/favorites/add", (u, b) -> favorite(u, b, true));
        post("/favorites/delete", (u, b) -> favorite(u, b, false));
        post("/favorites/list", this::favorites);
        post("/favorites/check", this::checkFavorites);
        post("/link/getdetail", this::linkDetail);
        post("/link/open", (u, b) -> setLink(u, b, true));
        post("/link/set", (u, b) -> setLink(u, b, false));
        post("/link/close", (u, b) -> closeLinks(u, one(str(b, "docid"))));
        post("/batch/closelink", (u, b) -> closeLinks(u, strings(b.get("docids"))));
        post("/link/getlinked", this::linked);
        new CloudDiskTransfer(this).register(server);
    }

    void post(String path, Call call) {
        server.route("POST", API + path, request -> {
            JsonObject user = AppServer.user(request);
            base = AppServer.base(request);
            JsonElement body = request.json();
            Object result = call.handle(user, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            return AppServer.ok(result == null ? new JsonObject() : result);
        });
    }

    static Reply.Failure fail(int code, String msg) {
        return new Reply.Failure(AppServer.error(code, msg));
    }

    // ---- data --------------------------------------------------------------------------------

    static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static long number(JsonObject object, String name, long fallback) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? fallback : value.getAsLong();
    }

    static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    private static List<String> one(String value) {
        List<String> list = new ArrayList<>();
        list.add(value);
        return list;
    }

    static long now() {
        return System.currentTimeMillis() * 1000;
    }

    static boolean isDir(JsonObject doc) {
        return "dir".equals(str(doc, "type"));
    }

    String userName(String userId) {
        JsonObject user = userId == null ? null : server.store.find("users", "id", userId);
        return user == null ? userId : str(user, "name");
    }

    JsonObject find(String docid) {
        return docid == null ? null : server.store.find(DOCS, "docid", docid);
    }

    JsonObject parent(JsonObject doc) {
        return find(str(doc, "parent"));
    }

    private JsonObject entry(JsonObject doc) {
        while (str(doc, "parent") != null) {
            doc = parent(doc);
        }
        return doc;
    }

    /** Whether the document or a folder above it is in the recycle bin. */
    boolean inRecycleBin(JsonObject doc) {
        for (JsonObject d = doc; d != null; d = parent(d)) {
            if (d.has("deleted_time")) {
                return true;
            }
        }
        return false;
    }

    /** A member of the document's entry, or one it was sent to (disk_grants, see CloudDiskTransfer). */
    boolean canRead(JsonObject user, JsonObject doc) {
        return isMember(user, doc) || CloudDiskTransfer.granted(this, user, doc);
    }

    private boolean isMember(JsonObject user, JsonObject doc) {
        JsonObject entry = entry(doc);
        String id = str(user, "id");
        switch ((int) number(entry, "doctype", 0)) {
            case 1:
                return id.equals(str(entry, "owner"));
            case 3:
                return true;
            case 4:
                return id.equals(str(entry, "owner")) || strings(entry.get("members")).contains(id);
            default:
                return false;
        }
    }

    boolean canWrite(JsonObject user, JsonObject doc) {
        JsonObject entry = entry(doc);
        if (number(entry, "doctype", 0) == 3) {
            return strings(entry.get("editors")).contains(str(user, "id"));
        }
        return isMember(user, doc);
    }

    /** The document, when it exists, is not in the recycle bin and the user may read it. */
    JsonObject readable(JsonObject user, String docid) {
        JsonObject doc = find(docid);
        if (doc == null || inRecycleBin(doc) || !canRead(user, doc)) {
            throw fail(AppServer.NOT_FOUND, "文件或文件夹不存在");
        }
        return doc;
    }

    JsonObject writable(JsonObject user, String docid) {
        JsonObject doc = readable(user, docid);
        if (!canWrite(user, doc)) {
            throw fail(AppServer.NOT_PERMITTED, "您没有权限执行此操作");
        }
        return doc;
    }

    /** The folder's documents that are not in the recycle bin. */
    private List<JsonObject> children(String docid) {
        return server.store.rows(DOCS, d -> docid.equals(str(d, "parent")) && !d.has("deleted_time"));
    }

    private List<JsonObject> tree(JsonObject doc) {
        List<JsonObject> all = new ArrayList<>();
        all.add(doc);
        for (int i = 0; i < all.size(); i++) {
            String id = str(all.get(i), "docid");
            all.addAll(server.store.rows(DOCS, d -> id.equals(str(d, "parent"))));
        }
        return all;
    }

    /** The name to use in the folder: refused (ondup 1) or numbered (ondup 2) when it is taken. */
    String freeName(String parentId, String name, String selfId, int ondup) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty() || name.contains("/") || name.contains("\\")) {
            throw fail(AppServer.ARGUMENT_ERROR, "名称不合法");
        }
        List<String> taken = new ArrayList<>();
        for (JsonObject sibling : children(parentId)) {
            if (!str(sibling, "docid").equals(selfId)) {
                taken.add(str(sibling, "name"));
            }
        }
        if (!taken.contains(name)) {
            return name;
        }
        if (ondup != 2) {
            throw fail(NAME_EXISTS, "“" + name + "”已存在");
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 2; ; i++) {
            String candidate = base + " (" + i + ")" + ext;
            if (!taken.contains(candidate)) {
                return candidate;
            }
        }
    }

    private void touch(JsonObject doc, JsonObject user) {
        doc.addProperty("editor", str(user, "id"));
        doc.addProperty("modified", now());
        doc.addProperty("rev", server.store.newId());
    }

    private boolean isFavorite(JsonObject user, String docid) {
        return !server.store.rows(FAVORITES, f -> str(user, "id").equals(str(f, "user")) && docid.equals(str(f, "docid"))).isEmpty();
    }

    private long totalSize(JsonObject doc) {
        long size = 0;
        for (JsonObject d : tree(doc)) {
            if (!isDir(d) && !inRecycleBin(d)) {
                size += number(d, "size", 0);
            }
        }
        return size;
    }

    /** A folder or file as the lists show it. */
    JsonObject info(JsonObject user, JsonObject doc) {
        JsonObject info = new JsonObject();
        info.addProperty("docid", str(doc, "docid"));
        info.addProperty("name", str(doc, "name"));
        info.addProperty("size", isDir(doc) ? totalSize(doc) : number(doc, "size", 0));
        info.addProperty("favorite", isFavorite(user, str(doc, "docid")) ? "1" : "0");
        info.addProperty("creator", userName(str(doc, "creator")));
        info.addProperty("create_time", number(doc, "create_time", 0));
        info.addProperty("editor", userName(str(doc, "editor")));
        info.addProperty("modified", number(doc, "modified", 0));
        info.addProperty("rev", str(doc, "rev"));
        return info;
    }

    private String namePath(JsonObject doc) {
        JsonObject parent = parent(doc);
        return parent == null ? str(doc, "name") : namePath(parent) + "/" + str(doc, "name");
    }

    // ---- entries and lists -------------------------------------------------------------------

    private List<JsonObject> entriesOf(JsonObject user) {
        String id = str(user, "id");
        List<JsonObject> entries = server.store.rows(DOCS, d -> str(d, "parent") == null);
        boolean hasPersonal = false;
        for (JsonObject entry : entries) {
            hasPersonal |= number(entry, "doctype", 0) == 1 && id.equals(str(entry, "owner"));
        }
        if (!hasPersonal) {
            JsonObject personal = new JsonObject();
            personal.addProperty("docid", server.store.newId());
            personal.add("parent", null);
            personal.addProperty("name", str(user, "name"));
            personal.addProperty("type", "dir");
            personal.addProperty("doctype", 1);
            personal.addProperty("owner", id);
            personal.addProperty("creator", id);
            personal.addProperty("create_time", now());
            touch(personal, user);
            server.store.insert(DOCS, personal);
            entries.add(personal);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject entry : entries) {
            if (canRead(user, entry)) {
                mine.add(entry);
            }
        }
        return mine;
    }

    private Object entries(JsonObject user, JsonObject body) {
        long doctype = number(body, "doctype", 0);
        JsonArray docinfos = new JsonArray();
        for (JsonObject entry : entriesOf(user)) {
            if (doctype == 0 || doctype == number(entry, "doctype", 0)) {
                JsonObject info = info(user, entry);
                info.addProperty("doctype", number(entry, "doctype", 0));
                docinfos.add(info);
            }
        }
        JsonObject result = new JsonObject();
        result.add("docinfos", docinfos);
        return result;
    }

    /** The entries whose recycle bin the user manages: those the user may write. */
    private Object managedEntries(JsonObject user, JsonObject body) {
        JsonArray docinfos = new JsonArray();
        for (JsonObject entry : entriesOf(user)) {
            if (canWrite(user, entry)) {
                JsonObject info = new JsonObject();
                int doctype = (int) number(entry, "doctype", 0);
                info.addProperty("docid", str(entry, "docid"));
                info.addProperty("name", str(entry, "name"));
                info.addProperty("doctype", doctype);
                info.addProperty("typename", TYPE_NAMES[doctype]);
                docinfos.add(info);
            }
        }
        JsonObject result = new JsonObject();
        result.add("docinfos", docinfos);
        return result;
    }

    private Comparator<JsonObject> order(String by, String sort) {
        Comparator<JsonObject> order;
        if ("name".equals(by)) {
            Collator collator = Collator.getInstance(Locale.CHINA);
            order = (a, b) -> collator.compare(str(a, "name"), str(b, "name"));
        } else if ("time".equals(by)) {
            order = Comparator.comparingLong(d -> number(d, "modified", 0));
        } else {
            return (a, b) -> 0;
        }
        return "desc".equals(sort) ? order.reversed() : order;
    }

    private Object list(JsonObject user, JsonObject body) {
        JsonObject folder = readable(user, str(body, "docid"));
        List<JsonObject> docs = children(str(folder, "docid"));
        docs.sort(order(str(body, "by"), str(body, "sort")));
        JsonArray dirs = new JsonArray();
        JsonArray files = new JsonArray();
        for (JsonObject doc : docs) {
            (isDir(doc) ? dirs : files).add(info(user, doc));
        }
        JsonObject result = new JsonObject();
        result.add("dirs", dirs);
        result.add("files", files);
        return result;
    }

    private Object search(JsonObject user, JsonObject body) {
        String keys = str(body, "keys") == null ? "" : str(body, "keys").trim().toLowerCase(Locale.ROOT);
        if (keys.isEmpty()) {
            throw fail(AppServer.ARGUMENT_ERROR, "请输入关键字");
        }
        int start = (int) number(body, "start", 0);
        int rows = (int) number(body, "rows", 20);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doc : server.store.rows(DOCS, d -> str(d, "parent") != null)) {
            if (str(doc, "name").toLowerCase(Locale.ROOT).contains(keys) && !inRecycleBin(doc) && canRead(user, doc)) {
                found.add(doc);
            }
        }
        JsonArray docs = new JsonArray();
        for (JsonObject doc : found.subList(Math.min(start, found.size()), Math.min(start + rows, found.size()))) {
            String name = str(doc, "name");
            int dot = isDir(doc) ? -1 : name.lastIndexOf('.');
            JsonObject hit = new JsonObject();
            hit.addProperty("objtype", isDir(doc) ? 2 : 1);
            hit.addProperty("docid", str(doc, "docid"));
            hit.addProperty("basename", dot > 0 ? name.substring(0, dot) : name);
            hit.addProperty("ext", dot > 0 ? name.substring(dot) : "");
            hit.addProperty("size", isDir(doc) ? -1 : number(doc, "size", 0));
            hit.addProperty("created", number(doc, "create_time", 0));
            hit.addProperty("creator", userName(str(doc, "creator")));
            hit.addProperty("editor", userName(str(doc, "editor")));
            hit.addProperty("csflevel", "0");
            docs.add(hit);
        }
        JsonObject response = new JsonObject();
        response.add("docs", docs);
        response.addProperty("next", start + docs.size());
        JsonObject result = new JsonObject();
        result.add("response", response);
        result.add("highlighting", new JsonObject());
        return result;
    }

    // ---- folders and files -------------------------------------------------------------------

    private Object create(JsonObject user, JsonObject body) {
        JsonObject parent = writable(user, str(body, "docid"));
        String parentId = str(parent, "docid");
        JsonObject dir = new JsonObject();
        dir.addProperty("docid", server.store.newId());
        dir.addProperty("parent", parentId);
        dir.addProperty("name", freeName(parentId, str(body, "name"), null, (int) number(body, "ondup", 1)));
        dir.addProperty("type", "dir");
        dir.addProperty("creator", str(user, "id"));
        dir.addProperty("create_time", now());
        touch(dir, user);
        server.store.insert(DOCS, dir);
        return info(user, dir);
    }

    private Object rename(JsonObject user, JsonObject body) {
        JsonObject doc = writable(user, str(body, "docid"));
        if (str(doc, "parent") == null) {
            throw fail(AppServer.NOT_PERMITTED, "不能重命名入口文档");
        }
        doc.addProperty("name", freeName(str(doc, "parent"), str(body, "name"), str(doc, "docid"), (int) number(body, "ondup", 1)));
        touch(doc, user);
        return null;
    }

    private Object delete(JsonObject user, JsonObject body) {
        JsonObject doc = writable(user, str(body, "docid"));
        if (str(doc, "parent") == null) {
            throw fail(AppServer.NOT_PERMITTED, "不能删除入口文档");
        }
        doc.addProperty("deleted_time", now());
        doc.addProperty("deleted_by", str(user, "id"));
        return null;
    }

    private Object copyOrMove(JsonObject user, JsonObject body, boolean copy) {
        JsonObject doc = copy ? readable(user, str(body, "docid")) : writable(user, str(body, "docid"));
        JsonObject dest = writable(user, str(body, "destparent"));
        if (str(doc, "parent") == null) {
            throw fail(AppServer.NOT_PERMITTED, "不能" + (copy ? "复制" : "移动") + "入口文档");
        }
        for (JsonObject d = dest; d != null; d = parent(d)) {
            if (str(d, "docid").equals(str(doc, "docid"))) {
                throw fail(AppServer.ARGUMENT_ERROR, "不能" + (copy ? "复制" : "移动") + "到自身或其子文件夹中");
            }
        }
        String destId = str(dest, "docid");
        if (!copy && destId.equals(str(doc, "parent"))) {
            return null;
        }
        String name = freeName(destId, str(doc, "name"), copy ? null : str(doc, "docid"), (int) number(body, "ondup", 1));
        if (!copy) {
            doc.addProperty("parent", destId);
            doc.addProperty("name", name);
            touch(doc, user);
            return null;
        }
        copyTree(user, doc, destId, name);
        return null;
    }

    private void copyTree(JsonObject user, JsonObject doc, String parentId, String name) {
        JsonObject copy = doc.deepCopy();
        copy.addProperty("docid", server.store.newId());
        copy.addProperty("parent", parentId);
        copy.addProperty("name", name);
        copy.addProperty("creator", str(user, "id"));
        copy.addProperty("create_time", now());
        touch(copy, user);
        server.store.insert(DOCS, copy);
        for (JsonObject child : children(str(doc, "docid"))) {
            copyTree(user, child, str(copy, "docid"), str(child, "name"));
        }
    }

    private Object fileAttribute(JsonObject user, JsonObject body) {
        JsonObject doc = readable(user, str(body, "docid"));
        JsonObject result = new JsonObject();
        result.addProperty("creator", userName(str(doc, "creator")));
        result.addProperty("create_time", number(doc, "create_time", 0));
        result.addProperty("namepath", namePath(doc));
        result.addProperty("size", number(doc, "size", 0));
        result.addProperty("editor", userName(str(doc, "editor")));
        result.addProperty("modified", number(doc, "modified", 0));
        return result;
    }

    /** Counts of the folder's tree (itself left out), with what of it is in the recycle bin. */
    private JsonObject sizes(JsonObject folder) {
        int dirs = 0;
        int files = 0;
        long total = 0;
        long recycled = 0;
        for (JsonObject d : tree(folder)) {
            if (d == folder) {
                continue;
            }
            if (inRecycleBin(d)) {
                recycled += isDir(d) ? 0 : number(d, "size", 0);
            } else if (isDir(d)) {
                dirs++;
            } else {
                files++;
                total += number(d, "size", 0);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("dirnum", dirs);
        result.addProperty("filenum", files);
        result.addProperty("totalsize", total);
        result.addProperty("recyclesize", recycled);
        return result;
    }

    private Object dirSize(JsonObject user, JsonObject body) {
        return sizes(readable(user, str(body, "docid")));
    }

    private Object dirAttribute(JsonObject user, JsonObject body) {
        JsonObject doc = readable(user, str(body, "docid"));
        JsonObject result = sizes(doc);
        result.remove("recyclesize");
        result.addProperty("creator", userName(str(doc, "creator")));
        result.addProperty("create_time", number(doc, "create_time", 0));
        result.addProperty("namepath", namePath(doc));
        result.addProperty("modified", number(doc, "modified", 0));
        return result;
    }

    // ---- recycle bin -------------------------------------------------------------------------

    private Object recycleList(JsonObject user, JsonObject body) {
        JsonObject entry = writable(user, str(body, "docid"));
        String entryId = str(entry, "docid");
        List<JsonObject> deleted = server.store.rows(DOCS, d -> d.has("deleted_time")
                && entryId.equals(str(entry(d), "docid")) && !inRecycleBin(parent(d)));
        Comparator<JsonObject> order = Comparator.comparingLong(d -> number(d, "deleted_time", 0));
        deleted.sort("asc".equals(str(body, "sort")) ? order : order.reversed());
        int start = (int) number(body, "start", 0);
        int limit = (int) number(body, "limit", 20);
        JsonArray dirs = new JsonArray();
        JsonArray files = new JsonArray();
        for (JsonObject doc : deleted.subList(Math.min(start, deleted.size()), Math.min(start + limit, deleted.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("docid", str(doc, "docid"));
            item.addProperty("name", str(doc, "name"));
            item.addProperty("size", isDir(doc) ? -1 : number(doc, "size", 0));
            item.addProperty("editor", userName(str(doc, "deleted_by")));
            item.addProperty("modified", number(doc, "deleted_time", 0));
            (isDir(doc) ? dirs : files).add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("servertime", now());
        result.add("dirs", dirs);
        result.add("files", files);
        return result;
    }

    /** A document of the recycle bin (deleted itself) that the user may manage. */
    private JsonObject recycled(JsonObject user, String docid) {
        JsonObject doc = find(docid);
        if (doc == null || !doc.has("deleted_time") || inRecycleBin(parent(doc))) {
            throw fail(AppServer.NOT_FOUND, "回收站中没有此文件或文件夹");
        }
        if (!canWrite(user, doc)) {
            throw fail(AppServer.NOT_PERMITTED, "您没有权限执行此操作");
        }
        return doc;
    }

    private Object restore(JsonObject user, JsonObject body) {
        JsonElement docinfos = body.get("docinfos");
        for (JsonElement element : docinfos == null || !docinfos.isJsonArray() ? new JsonArray() : docinfos.getAsJsonArray()) {
            JsonObject docinfo = element.getAsJsonObject();
            JsonObject doc = recycled(user, str(docinfo, "docid"));
            doc.addProperty("name", freeName(str(doc, "parent"), str(doc, "name"), str(doc, "docid"), (int) number(docinfo, "ondup", 1)));
            doc.remove("deleted_time");
            doc.remove("deleted_by");
        }
        return null;
    }

    private Object remove(JsonObject user, JsonObject body) {
        for (String docid : strings(body.get("docids"))) {
            for (JsonObject doc : tree(recycled(user, docid))) {
                String id = str(doc, "docid");
                server.store.remove(DOCS, doc);
                for (JsonObject row : server.store.rows(FAVORITES, f -> id.equals(str(f, "docid")))) {
                    server.store.remove(FAVORITES, row);
                }
                for (JsonObject row : server.store.rows(LINKS, l -> id.equals(str(l, "docid")))) {
                    server.store.remove(LINKS, row);
                }
            }
        }
        return null;
    }

    // ---- favourites --------------------------------------------------------------------------

    private Object favorite(JsonObject user, JsonObject body, boolean add) {
        String docid = str(readable(user, str(body, "docid")), "docid");
        String id = str(user, "id");
        List<JsonObject> rows = server.store.rows(FAVORITES, f -> id.equals(str(f, "user")) && docid.equals(str(f, "docid")));
        if (add && rows.isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("user", id);
            row.addProperty("docid", docid);
            server.store.insert(FAVORITES, row);
        }
        if (!add) {
            rows.forEach(row -> server.store.remove(FAVORITES, row));
        }
        return null;
    }

    private Object favorites(JsonObject user, JsonObject body) {
        return listOf(FAVORITES, user, "user", d -> {
            JsonObject info = info(user, d);
            info.remove("favorite");
            info.remove("rev");
            if (isDir(d)) {
                info.addProperty("size", -1);
            }
            return info;
        });
    }

    /** The readable documents of the user's rows of a table, each as the function makes it. */
    private JsonArray listOf(String table, JsonObject user, String userField, Function<JsonObject, JsonObject> make) {
        JsonArray list = new JsonArray();
        for (JsonObject row : server.store.rows(table, r -> str(user, "id").equals(str(r, userField)))) {
            JsonObject doc = find(str(row, "docid"));
            if (doc != null && !inRecycleBin(doc) && canRead(user, doc)) {
                list.add(make.apply(doc));
            }
        }
        return list;
    }

    private Object checkFavorites(JsonObject user, JsonObject body) {
        JsonArray result = new JsonArray();
        for (String docid : strings(body.get("docids"))) {
            JsonObject check = new JsonObject();
            check.addProperty("docid", docid);
            check.addProperty("favorited", isFavorite(user, docid));
            result.add(check);
        }
        return result;
    }

    // ---- share links -------------------------------------------------------------------------

    private JsonObject linkOf(String docid) {
        return server.store.find(LINKS, "docid", docid);
    }

    private Object linkDetail(JsonObject user, JsonObject body) {
        JsonObject link = linkOf(str(readable(user, str(body, "docid")), "docid"));
        JsonObject detail = new JsonObject();
        detail.addProperty("link", link == null ? "" : str(link, "link"));
        detail.addProperty("password", link == null ? "" : str(link, "password"));
        detail.addProperty("endtime", link == null ? 0 : number(link, "endtime", 0));
        detail.addProperty("perm", link == null ? 0 : number(link, "perm", 0));
        detail.addProperty("limittimes", link == null ? -1 : number(link, "limittimes", -1));
        detail.addProperty("accesscode", link == null ? "" : str(link, "accesscode"));
        return detail;
    }

    private String code(int length, String alphabet) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    /** Opens a link (open) or changes the open one: expiry, permission, count limit, password. */
    private Object setLink(JsonObject user, JsonObject body, boolean open) {
        JsonObject doc = writable(user, str(body, "docid"));
        String docid = str(doc, "docid");
        JsonObject link = linkOf(docid);
        if (open == (link != null)) {
            throw fail(AppServer.ARGUMENT_ERROR, open ? "外链已开启" : "外链未开启");
        }
        long perm = number(body, "perm", 3);
        if (perm != 1 && perm != 3 && !(isDir(doc) && (perm == 4 || perm == 5 || perm == 7))) {
            throw fail(AppServer.ARGUMENT_ERROR, "访问权限不合法");
        }
        long endtime = number(body, "endtime", 0);
        if (endtime <= now()) {
            throw fail(AppServer.ARGUMENT_ERROR, "有效期须晚于当前时间");
        }
        long limit = number(body, "limittimes", -1);
        if (limit == 0 || limit < -1) {
            throw fail(AppServer.ARGUMENT_ERROR, "打开次数须大于 0");
        }
        if (link == null) {
            link = new JsonObject();
            link.addProperty("docid", docid);
            link.addProperty("user", str(user, "id"));
            link.addProperty("accesscode", code(8, "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"));
            link.addProperty("link", base + "/link/" + str(link, "accesscode"));
            link.addProperty("create_time", now());
            server.store.insert(LINKS, link);
        }
        boolean password = body.has("open") && body.get("open").getAsBoolean();
        if (!password) {
            link.addProperty("password", "");
        } else if (str(link, "password") == null || str(link, "password").isEmpty()) {
            link.addProperty("password", code(4, "abcdefghijkmnpqrstuvwxyz23456789"));
        }
        link.addProperty("endtime", endtime);
        link.addProperty("perm", perm);
        link.addProperty("limittimes", limit);
        return linkDetail(user, body);
    }

    private Object closeLinks(JsonObject user, List<String> docids) {
        for (String docid : docids) {
            writable(user, docid);
            JsonObject link = linkOf(docid);
            if (link == null) {
                throw fail(AppServer.ARGUMENT_ERROR, "外链未开启");
            }
            server.store.remove(LINKS, link);
        }
        return null;
    }

    private Object linked(JsonObject user, JsonObject body) {
        return listOf(LINKS, user, "user", d -> {
            JsonObject link = linkOf(str(d, "docid"));
            JsonObject info = new JsonObject();
            info.addProperty("docid", str(d, "docid"));
            info.addProperty("name", str(d, "name"));
            info.addProperty("namepath", namePath(d));
            info.addProperty("size", isDir(d) ? -1 : number(d, "size", 0));
            info.addProperty("create_time", number(link, "create_time", 0));
            info.addProperty("modified", number(d, "modified", 0));
            info.addProperty("end_time", number(link, "endtime", 0));
            info.addProperty("perm", number(link, "perm", 0));
            info.addProperty("access_status", str(link, "password").isEmpty() ? "0" : "1");
            return info;
        });
    }
}
