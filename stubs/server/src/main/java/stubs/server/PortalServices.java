package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Portal.copy;
import static stubs.server.Portal.decimal;
import static stubs.server.Portal.escape;
import static stubs.server.Portal.fail;
import static stubs.server.Portal.html;
import static stubs.server.Portal.me;
import static stubs.server.Portal.newest;
import static stubs.server.Portal.now;
import static stubs.server.Portal.number;
import static stubs.server.Portal.ok;
import static stubs.server.Portal.page;
import static stubs.server.Portal.required;
import static stubs.server.Portal.str;

/**
 * The business portal's server (stand-in), part 1 continued: the forum, greetings, the learning
 * platform and exam pages, the home page's clock-in, vehicle use, working logs, wage slips and QR
 * sign-in. Same envelope and bearer as {@link Portal}.
 *
 * <p>Data tables: bpm_forum_categories (id, name, tid), bpm_forum_posts (forumid, titlecid, tid
 * the category's id, title, catename, content, time in seconds, view, vote 0 post / 1 vote,
 * uid, username, nickname, userhead, nickhead), bpm_forum_comments (id, tid the comment answered
 * or 0, forumid, content, time, username, nickname, supername, supernickname, linkcontent),
 * bpm_forum_votes (voteid, forumid, votetitle, votecount), bpm_anniversaries (CID, UserId, Type
 * 1/2, Date yyyy-MM-dd shown on its month and day, Header, Content), bpm_attend_areas (Id,
 * AreaId, AttendGroupId, Name, Longitude, Latitude, Radius in metres, UserIds; none: everyone's),
 * bpm_cars (PlateNumber, Mileage), bpm_car_records (VehicleuseInputEntity), bpm_working_logs
 * (WorkingLogEntity and its UserId), bpm_wages (CID, UserId, Title, PubDate, Items: name to
 * amount), bpm_checkin_codes (SignInType, SignInCode, Title). Written here: bpm_anniversary_logs,
 * bpm_clockins, bpm_checkins.
 */
public class PortalServices implements StandInServer.Module {
    private static final int FORUM_PAGE = 10;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        String forum = "/ltbbs/ltwebapi/Home/";
        server.route("GET", forum + "GetForumCate", r -> { me(r); return ok(server.store.table("bpm_forum_categories")); });
        server.route("GET", forum + "GetForum", r -> posts(r, null));
        server.route("GET", forum + "GetForumByTid", r -> posts(r, r.query("tid")));
        server.route("GET", forum + "GetForumMessageByCid", r -> post(r, "titlecid", r.query("cid")));
        server.route("GET", forum + "GetForumInfoById", r -> post(r, "forumid", r.query("id")));
        server.route("GET", forum + "GetCommentById", this::comments);
        server.route("GET", forum + "GetVoteItemById", this::votes);
        server.route("POST", "/ltbbs/ltwebapi/home/AddCommentRow", this::addComment);
        String online = "/ltbbs/OnlinePlatformApi/home/";
        server.route("GET", online + "getholidayurl", this::greetings);
        server.route("GET", online + "AddAnniversaryLog", this::greetingShown);
        server.route("GET", online + "getAppViewUrlByUserName", this::studyUrl);
        server.route("GET", "/ltbbs/OnlinePlatform/index", this::studyPage);
        server.route("GET", "/HR/Training/TrainExamShow", this::examPage);
        server.route("GET", "/sa/api/AttendGroup/GetAreaInfoByUserId", this::areas);
        server.route("GET", "/sa/api/ClockIn/GetLatest3ClockIn", this::latestClockIns);
        server.route("POST", "/sa/api/ClockIn/AddClockIn", this::clockIn);
        String cars = "/bpm/api/CarUseRecord/";
        server.route("GET", cars + "GetCarUseRecordLast", this::lastCarRecord);
        server.route("POST", cars + "AddCarUseRecordOut", this::carOut);
        server.route("POST", cars + "AddCarUseRecordBack", this::carBack);
        server.route("GET", cars + "GetCarUseRecordPage", this::carRecords);
        server.route("GET", "/bpm/api/WorkingLog/GetWorkingLogPage", this::workingLogs);
        server.route("POST", "/bpm/api/WorkingLog/AddWorkingLog", this::addWorkingLog);
        server.route("DELETE", "/bpm/api/WorkingLog/DeleteWorkingLogById", this::deleteWorkingLog);
        server.route("GET", "/bpm/api/user/getUserWagesData", this::wageSlip);
        server.route("POST", "/bpm/api/CheckIn/AddCheckIn", this::checkIn);
    }

    private JsonObject user(String id) {
        return required(server.store.find("users", "id", id), "用户");
    }

    // ---- forum --------------------------------------------------------------------------

    /** A page (the pagesize parameter carries the page number) of posts, newest first. */
    private Reply posts(Request request, String category) {
        me(request);
        String title = request.query("title");
        List<JsonObject> rows = server.store.rows("bpm_forum_posts", p -> (category == null || category.equals(str(p, "tid")))
                && Portal.contains(p, "title", title));
        rows.sort(newest("time"));
        return ok(slice(rows, number(request.query("pagesize"), 1)));
    }

    private static JsonArray slice(List<JsonObject> rows, int page) {
        JsonArray array = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * FORUM_PAGE; i < Math.min(rows.size(), page * FORUM_PAGE); i++) {
            array.add(rows.get(i));
        }
        return array;
    }

    /** A post, its view count raised by this read. */
    private Reply post(Request request, String field, String value) {
        me(request);
        JsonArray found = new JsonArray();
        JsonObject post = server.store.find("bpm_forum_posts", field, value);
        if (post != null) {
            post.addProperty("view", (post.has("view") ? post.get("view").getAsInt() : 0) + 1);
            found.add(post);
        }
        return ok(found);
    }

    private Reply comments(Request request) {
        me(request);
        String forumId = request.query("id");
        List<JsonObject> rows = server.store.rows("bpm_forum_comments", c -> String.valueOf(forumId).equals(str(c, "forumid")));
        rows.sort(Comparator.comparing((JsonObject c) -> c.get("time").getAsLong()));
        return ok(slice(rows, number(request.query("pagesize"), 1)));
    }

    /** A vote's options, each with the vote's total in votesum. */
    private Reply votes(Request request) {
        me(request);
        String forumId = request.query("id");
        List<JsonObject> rows = server.store.rows("bpm_forum_votes", v -> String.valueOf(forumId).equals(str(v, "forumid")));
        int sum = 0;
        for (JsonObject row : rows) {
            sum += row.get("votecount").getAsInt();
        }
        JsonArray answer = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject option = row.deepCopy();
            option.addProperty("votesum", sum);
            answer.add(option);
        }
        return ok(answer);
    }

    /** Stores a reply to a post (tid 0) or to one of its replies, quoting that reply. */
    private Reply addComment(Request request) {
        JsonObject me = user(me(request));
        JsonObject body = request.object();
        JsonObject post = required(server.store.find("bpm_forum_posts", "forumid", str(body, "fid")), "帖子");
        String content = str(body, "content");
        if (content == null || content.trim().isEmpty()) {
            return fail(400, "内容不能为空");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", server.store.rows("bpm_forum_comments", c -> true).stream().mapToInt(c -> c.get("id").getAsInt()).max().orElse(0) + 1);
        comment.addProperty("tid", number(str(body, "tid"), 0));
        comment.addProperty("forumid", post.get("forumid").getAsInt());
        comment.addProperty("catename", str(post, "catename"));
        comment.addProperty("content", escape(content));
        comment.addProperty("time", System.currentTimeMillis() / 1000);
        comment.addProperty("username", str(me, "name"));
        comment.addProperty("nickname", str(me, "alias") == null || str(me, "alias").isEmpty() ? str(me, "name") : str(me, "alias"));
        JsonObject parent = comment.get("tid").getAsInt() == 0 ? null : server.store.find("bpm_forum_comments", "id", str(body, "tid"));
        if (parent != null) {
            comment.addProperty("supername", str(parent, "username"));
            comment.addProperty("supernickname", str(parent, "nickname"));
            comment.addProperty("linkcontent", str(parent, "content"));
        }
        server.store.insert("bpm_forum_comments", comment);
        return ok(true);
    }

    // ---- greetings, learning platform -----------------------------------------------------------

    /** The user's greetings whose Date (yyyy-MM-dd) falls on today's month and day, not yet shown today. */
    private List<JsonObject> todaysGreetings(String userId) {
        String today = now().substring(0, 10);
        return server.store.rows("bpm_anniversaries", a -> userId.equals(str(a, "UserId")) && String.valueOf(str(a, "Date")).endsWith(today.substring(4))
                && server.store.rows("bpm_anniversary_logs", l -> str(a, "CID").equals(str(l, "CID")) && today.equals(str(l, "Date"))).isEmpty());
    }

    private Reply greetings(Request request) {
        String userId = me(request);
        String usercid = request.query("usercid");
        if (!userId.equals(usercid)) {
            return fail(403, "只能查看自己的问候");
        }
        return ok(todaysGreetings(usercid));
    }

    /** Logs the user's greetings of today as shown, so they are not shown again. */
    private Reply greetingShown(Request request) {
        String userId = me(request);
        for (JsonObject row : todaysGreetings(userId)) {
            JsonObject log = new JsonObject();
            log.addProperty("CID", str(row, "CID"));
            log.addProperty("Date", now().substring(0, 10));
            log.addProperty("time", now());
            server.store.insert("bpm_anniversary_logs", log);
        }
        return ok(true);
    }

    /** The learning platform's page for the user, on this server. */
    private Reply studyUrl(Request request) {
        JsonObject me = user(me(request));
        if (!String.valueOf(request.query("username")).equals(str(me, "account"))) {
            return fail(403, "只能打开自己的学习平台");
        }
        return ok(AppServer.base(request) + "/ltbbs/OnlinePlatform/index?username=" + str(me, "account"));
    }

    /** The learning platform's page: the user that the username names. */
    private Reply studyPage(Request request) {
        JsonObject user = server.store.find("users", "account", request.query("username"));
        return html(user == null ? "<p>没有这个用户</p>" : "<h3>学习平台</h3><p>" + escape(str(user, "name")) + "</p>");
    }

    /** An exam's page: the user (usercode) and the exam among the items to read (guid). */
    private Reply examPage(Request request) {
        JsonObject user = server.store.find("users", "id", request.query("usercode"));
        JsonObject exam = server.store.find("bpm_wait_scan", "CID", request.query("guid"));
        return html(user == null || exam == null ? "<p>没有这个考试</p>"
                : "<h3>" + escape(str(exam, "N_TITLE")) + "</h3><p>" + escape(str(user, "name")) + "</p>");
    }

    // ---- clock-in ---------------------------------------------------------------------------

    private List<JsonObject> areasOf(String userId) {
        return server.store.rows("bpm_attend_areas", a -> !a.has("UserIds") || a.get("UserIds").toString().contains("\"" + userId + "\""));
    }

    private Reply areas(Request request) {
        String userId = me(request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject area : areasOf(userId)) {
            rows.add(copy(area, "UserIds"));
        }
        return ok(rows);
    }

    private Reply latestClockIns(Request request) {
        String userId = me(request);
        List<JsonObject> rows = server.store.rows("bpm_clockins", c -> userId.equals(str(c, "UserId")));
        rows.sort(newest("ClockInTime"));
        return ok(rows.subList(0, Math.min(3, rows.size())));
    }

    /** Distance in metres on the earth's surface. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Stores a clock-in; it is inside (InRange 1) when the point lies in one of the user's areas, else 2. */
    private Reply clockIn(Request request) {
        String userId = me(request);
        JsonObject body = request.object();
        if (!userId.equals(str(body, "UserId")) || !body.has("Latitude") || !body.has("Longitude")) {
            return fail(400, "缺少用户或位置");
        }
        double lat = body.get("Latitude").getAsDouble();
        double lon = body.get("Longitude").getAsDouble();
        JsonObject inside = null;
        for (JsonObject area : areasOf(userId)) {
            if (metres(lat, lon, area.get("Latitude").getAsDouble(), area.get("Longitude").getAsDouble()) <= area.get("Radius").getAsDouble()) {
                inside = area;
                break;
            }
        }
        JsonObject record = body.deepCopy();
        record.addProperty("ClockInId", server.store.newId());
        record.addProperty("InRange", inside != null ? 1 : 2);
        record.addProperty("ClockInTime", now());
        record.addProperty("CreateOn", now());
        record.addProperty("UserCode", str(user(userId), "account"));
        server.store.insert("bpm_clockins", record);
        JsonObject result = new JsonObject();
        result.addProperty("ClockInId", str(record, "ClockInId"));
        result.addProperty("InRange", inside != null ? 1 : 2);
        result.addProperty("Result", true);
        result.addProperty("ResultInfo", inside != null ? "打卡成功" : "区域外打卡成功");
        result.addProperty("AreaId", str(inside, "AreaId"));
        return ok(result);
    }

    // ---- vehicle use ------------------------------------------------------------------------

    private JsonObject lastRecord(String plate) {
        List<JsonObject> rows = server.store.rows("bpm_car_records", r -> plate.equals(str(r, "PlateNumber")));
        rows.sort(newest("CreateOn"));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static boolean isOut(JsonObject record) {
        return record != null && (str(record, "TimeBack") == null || str(record, "TimeBack").isEmpty());
    }

    /** The plate's last trip; a car never used has a closed trip at its mileage. */
    private Reply lastCarRecord(Request request) {
        me(request);
        String plate = String.valueOf(request.query("plateNumber")).trim();
        JsonObject car = required(server.store.find("bpm_cars", "PlateNumber", plate), "车辆 " + plate + " ");
        JsonObject last = lastRecord(plate);
        if (last == null) {
            last = new JsonObject();
            last.addProperty("PlateNumber", plate);
            last.addProperty("TimeBack", "-");
            last.add("MileageBack", car.get("Mileage"));
            last.add("CarUseRecordDetail", new JsonArray());
        }
        return ok(last);
    }

    /** Takes a car out: the car must be in, with 1 to 7 riders, none twice. */
    private Reply carOut(Request request) {
        JsonObject me = user(me(request));
        JsonObject body = request.object();
        String plate = String.valueOf(str(body, "PlateNumber")).trim();
        required(server.store.find("bpm_cars", "PlateNumber", plate), "车辆 " + plate + " ");
        if (isOut(lastRecord(plate))) {
            return fail(409, "车辆 " + plate + " 尚未归还");
        }
        JsonArray riders = body.has("CarUseRecordDetail") && body.get("CarUseRecordDetail").isJsonArray() ? body.getAsJsonArray("CarUseRecordDetail") : new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement rider : riders) {
            String id = str(rider.getAsJsonObject(), "USER_CID");
            if (id == null || ids.contains(id)) {
                return fail(400, "用车人重复或缺少");
            }
            ids.add(id);
        }
        if (ids.isEmpty() || ids.size() > 7) {
            return fail(400, "用车人须为1到7人");
        }
        JsonObject record = new JsonObject();
        String cid = server.store.newId();
        record.addProperty("CID", cid);
        record.addProperty("PlateNumber", plate);
        record.addProperty("DriverCid", str(me, "id"));
        record.addProperty("DriverName", str(me, "name"));
        record.addProperty("TimeOut", now());
        record.addProperty("TimeBack", "");
        record.addProperty("CreateOn", now());
        record.addProperty("MileageOut", body.has("MileageOut") ? body.get("MileageOut").getAsDouble() : 0);
        for (JsonElement rider : riders) {
            rider.getAsJsonObject().addProperty("CID", server.store.newId());
            rider.getAsJsonObject().addProperty("PID", cid);
        }
        record.add("CarUseRecordDetail", riders);
        server.store.insert("bpm_car_records", record);
        return ok(cid);
    }

    /** Brings a car back: the return mileage, the destination, the road tolls and the subsidy. */
    private Reply carBack(Request request) {
        String userId = me(request);
        JsonObject body = request.object();
        JsonObject record = required(server.store.find("bpm_car_records", "CID", str(body, "cid")), "出车记录");
        if (!isOut(record)) {
            return fail(409, "车辆已归还");
        }
        if (!userId.equals(str(record, "DriverCid"))) {
            return fail(403, "只有出车人可以登记归还");
        }
        double back = decimal(str(body, "MileageBack"));
        if (back < record.get("MileageOut").getAsDouble()) {
            return fail(400, "回时里程小于去时里程");
        }
        record.addProperty("MileageBack", back);
        record.addProperty("Destination", str(body, "Destination"));
        record.addProperty("ETCCost", decimal(str(body, "ETCCost")));
        record.addProperty("Subsidy", decimal(str(body, "Subsidy")));
        record.addProperty("TimeBack", now());
        record.addProperty("TimeCalculation", Math.round(hours(str(record, "TimeOut"), str(record, "TimeBack")) * 10) / 10.0);
        server.store.find("bpm_cars", "PlateNumber", str(record, "PlateNumber")).addProperty("Mileage", back);
        return ok(true);
    }

    private static double hours(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(Portal.TIME, Locale.ROOT);
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 3600000.0;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The user's trips, as driver or rider, newest first. */
    private Reply carRecords(Request request) {
        String userId = me(request);
        List<JsonObject> rows = server.store.rows("bpm_car_records", r -> userId.equals(str(r, "DriverCid"))
                || r.get("CarUseRecordDetail").toString().contains("\"USER_CID\":\"" + userId + "\""));
        rows.sort(newest("CreateOn"));
        return ok(page(request, rows));
    }

    // ---- working logs -------------------------------------------------------------------------

    private Reply workingLogs(Request request) {
        String userId = me(request);
        if (!userId.equals(request.query("userId"))) {
            return fail(403, "只能查看自己的日志");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.store.rows("bpm_working_logs", l -> userId.equals(str(l, "UserId")))) {
            rows.add(copy(row, "UserId"));
        }
        rows.sort(newest("ChoiceDate").thenComparing(newest("PubDate")));
        return ok(page(request, rows));
    }

    private Reply addWorkingLog(Request request) {
        JsonObject me = user(me(request));
        JsonObject log = request.object().deepCopy();
        if (str(log, "Context") == null || str(log, "Context").trim().isEmpty()) {
            return fail(400, "内容不能为空");
        }
        log.addProperty("Guid", server.store.newId());
        log.addProperty("PubDate", now());
        log.addProperty("PubUserName", str(me, "name"));
        log.addProperty("PubUserCode", str(me, "account"));
        log.addProperty("UserId", str(me, "id"));
        server.store.insert("bpm_working_logs", log);
        return ok(str(log, "Guid"));
    }

    private Reply deleteWorkingLog(Request request) {
        String userId = me(request);
        JsonObject log = required(server.store.find("bpm_working_logs", "Guid", request.query("id")), "日志");
        if (!userId.equals(str(log, "UserId"))) {
            return fail(403, "只能删除自己的日志");
        }
        return ok(server.store.remove("bpm_working_logs", log));
    }

    // ---- wage slip, sign-in -----------------------------------------------------------------

    /** The user's wage slip as an HTML table. */
    private Reply wageSlip(Request request) {
        String userId = me(request);
        JsonObject slip = required(server.store.find("bpm_wages", "CID", request.query("id")), "工资条");
        if (!userId.equals(str(slip, "UserId"))) {
            return fail(403, "只能查看自己的工资条");
        }
        StringBuilder html = new StringBuilder("<h3>").append(escape(str(slip, "Title"))).append("</h3><table border='1'>");
        double total = 0;
        for (Map.Entry<String, JsonElement> item : slip.getAsJsonObject("Items").entrySet()) {
            total += item.getValue().getAsDouble();
            html.append("<tr><td>").append(escape(item.getKey())).append("</td><td>").append(String.format(Locale.ROOT, "%.2f", item.getValue().getAsDouble())).append("</td></tr>");
        }
        html.append("<tr><td>合计</td><td>").append(String.format(Locale.ROOT, "%.2f", total)).append("</td></tr></table>");
        return ok(html.toString());
    }

    /** Signs the user in with a scanned code: the id of the sign-in, or empty when the code is unknown or already used. */
    private Reply checkIn(Request request) {
        String userId = me(request);
        JsonObject body = request.object();
        String type = str(body, "signInType");
        String code = str(body, "signInCode");
        boolean known = !server.store.rows("bpm_checkin_codes", c -> String.valueOf(type).equals(str(c, "SignInType")) && String.valueOf(code).equals(str(c, "SignInCode"))).isEmpty();
        boolean done = !server.store.rows("bpm_checkins", c -> userId.equals(str(c, "UserId")) && String.valueOf(code).equals(str(c, "SignInCode"))).isEmpty();
        if (!known || done || !userId.equals(str(body, "userId"))) {
            return ok("");
        }
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("CID", server.store.newId());
        checkIn.addProperty("UserId", userId);
        checkIn.addProperty("SignInType", number(type, 0));
        checkIn.addProperty("SignInCode", code);
        checkIn.addProperty("CreateOn", now());
        server.store.insert("bpm_checkins", checkIn);
        return ok(str(checkIn, "CID"));
    }
}
