/*
 * Handles attendance approvals on top of Attendance, which supplies the user's rule, the
 * evaluation of a day and the fill-card counts. Errors raised inside helpers, such as bad dates, a
 * missing block or an unknown sp_number, are thrown as Reply.Failure wrapping the AppServer error
 * envelope. apply builds one application for each fill day, or a single one for the other types,
 * then inserts each into approvals and sends a card to the approver. audit validates every listed
 * number before changing any, so one bad entry leaves all of them untouched. The balance and list
 * endpoints read the same approvals table, so status changes feed into them: pending and agreed
 * leaves reduce a quota, and overtime agreed as time off adds to type 2.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.Attendance.DAY;
import static stubs.server.Attendance.number;
import static stubs.server.Attendance.text;

/**
 * The attendance approvals (stand-in): applications for a fill card, leave, overtime and out-work,
 * their approval, and the attendance robot's cards about them, under /api/approval. Envelope and
 * session as AppServer.
 *
 * <p>Data tables:
 * <ul>
 * <li>approvals (written here): sp_number, type (1 fill card, 2 leave, 3 overtime, 4 out-work),
 * status (0 pending, 1 agreed, 2 rejected, 3 cancelled, 4 overtime agreed as time off),
 * applicant_uid, approver_uid, apply_time (epoch ms), comment, and the application as sent:
 * fill_apply [{date, duration, reason_type, reason_detail}] (one day each), leave_apply
 * {start_date, end_date, duration, duration_type 1 days / 2 hours, reason_type (1-9),
 * reason_detail}, overtime_apply {date, date_type (0 workday, 1 rest day), start_time, end_time,
 * duration (hours), reason_detail}, outwork_apply {start_date, end_date, loc_latitude,
 * loc_longitude, loc_title, loc_detail, outwork_name, customer, reason_detail}.</li>
 * <li>leave_quotas: reason_type, days (a year), user_id (none: everyone). The balance of a leave
 * type is its quota less the pending and agreed leaves of that type in the year; time off (type 2)
 * has the overtime agreed as time off instead of a quota. A working day has the hours between the
 * rule's work_sec and off_work_sec (8 when these don't give a day).</li>
 * </ul>
 * Fill cards follow the rule: allowed only with allow_apply_bk "1" (else 22003), for a day before
 * today (else 22001) that is abnormal and not already mended or in approval (else 22004), at most
 * allow_apply_bk_cnt a month (else 22002). The overtime of a day is worked out from its clocks:
 * on a workday from the end of work to the last clock-out, on a rest day from the first clock-in
 * to the last clock-out, in whole hours.
 *
 * <p>Each application is sent by the attendance robot (the config's
 * features.attendance.attendance_robot_id) through the IM relay as a card (RCJ:ClockApproval,
 * RCJ:LeaveApproval, RCJ:OverTimeApproval, RCJ:OutWorkApproval; content {content: the detail,
 * fromTo}): to the approver when applied for and when revoked (fromTo 1), to the applicant when
 * approved or rejected (fromTo 0).
 */
public class Approvals implements StandInServer.Module {
    static final int DATE_INVALID = 22001;
    static final int TIMES_OVER = 22002;
    static final int NOT_ALLOWED = 22003;
    static final int NOTHING_TO_MEND = 22004;
    private static final int APP_PUBLIC_SERVICE = 7;
    private static final String[] KINDS = {null, "fill", "leave", "overtime", "outwork"};
    private static final String[] CARDS = {null, "RCJ:ClockApproval", "RCJ:LeaveApproval", "RCJ:OverTimeApproval",
            "RCJ:OutWorkApproval"};

    @Override
    public void register(StandInServer server) {
        server.route("POST", "/api/approval/apply", this::apply);
        server.route("POST", "/api/approval/apply/leave_duration", this::leaveBalance);
        server.route("GET", "/api/approval/apply/overtime/{date}", this::overtime);
        server.route("POST", "/api/approval/audit", this::audit);
        server.route("POST", "/api/approval/revocation/{sp}", this::revoke);
        server.route("GET", "/api/approval/{type}/{sp}/detail", this::detail);
        server.route("POST", "/api/approval/{user}", this::list);
    }

    private static Reply.Failure failure(int code, String msg) {
        return new Reply.Failure(AppServer.error(code, msg));
    }

    private static LocalDate date(String text, int code) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            throw failure(code, "dates are yyyyMMdd");
        }
    }

    private static JsonObject block(JsonObject body, String field) {
        JsonElement value = body.get(field);
        if (value == null || !value.isJsonObject()) {
            throw failure(AppServer.ARGUMENT_ERROR, field + " is missing");
        }
        return value.getAsJsonObject().deepCopy();
    }

    private static int type(JsonObject application) {
        return (int) number(application, "type", 0);
    }

    private static int status(JsonObject application) {
        return (int) number(application, "status", 0);
    }

    /** The application's block as sent (fill_apply holds one day). */
    private static JsonObject applied(JsonObject application) {
        JsonElement value = application.get(KINDS[type(application)] + "_apply");
        if (value != null && value.isJsonArray()) {
            value = value.getAsJsonArray().size() > 0 ? value.getAsJsonArray().get(0) : null;
        }
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** The first and last day (yyyyMMdd) the application is about. */
    private static String[] days(JsonObject application) {
        JsonObject block = applied(application);
        String start = text(block, "start_date").isEmpty() ? text(block, "date") : text(block, "start_date");
        String end = text(block, "end_date").isEmpty() ? start : text(block, "end_date");
        return new String[]{start, end};
    }

    private static String name(Store store, String userId) {
        return text(store.find("users", "id", userId), "name");
    }

    /** A day of the user by the rule, or null when the user has no rule any more. */
    private static Attendance.Day day(Store store, String userId, String date) {
        JsonObject rule = Attendance.rule(store, userId);
        return rule == null ? null : new Attendance.Day(store, rule, userId, LocalDate.parse(date, DAY));
    }

    private static long time(JsonObject record) {
        return (long) number(record, "checkin_time", 0);
    }

    /** The application as its detail screen and card read it (ApplyApprovalDetailInfo). */
    private static JsonObject detail(Store store, JsonObject application) {
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"sp_number", "applicant_uid", "apply_time", "type", "status", "comment"}) {
            detail.add(field, application.get(field));
        }
        detail.addProperty("applicant_name", name(store, text(application, "applicant_uid")));
        JsonObject user = store.find("users", "id", text(application, "applicant_uid"));
        detail.add("portrait_url", user == null ? null : user.get("portrait_url"));
        JsonObject block = applied(application).deepCopy();
        if (type(application) == 1) {
            Attendance.Day day = day(store, text(application, "applicant_uid"), text(block, "date"));
            JsonArray times = new JsonArray();
            JsonArray statuses = new JsonArray();
            if (day != null) {
                for (JsonObject record : new JsonObject[]{day.in, day.out}) {
                    if (record != null) {
                        times.add(time(record));
                    }
                }
                statuses.add(Math.max(day.inStatus, 0));
                statuses.add(Math.max(day.outStatus, 0));
            }
            block.add("checkin_time", times);
            block.add("checkin_status", statuses);
        }
        detail.add(KINDS[type(application)] + "_detail", block);
        return detail;
    }

    /** The application as the lists show it (ApplyApprovalInfo). */
    private static JsonObject item(Store store, JsonObject application) {
        JsonObject detail = detail(store, application);
        JsonObject block = detail.getAsJsonObject(KINDS[type(application)] + "_detail");
        JsonObject item = new JsonObject();
        for (String field : new String[]{"sp_number", "applicant_uid", "applicant_name", "apply_time", "type", "status", "comment"}) {
            item.add(field, detail.get(field));
        }
        for (String field : new String[]{"date", "date_type", "reason_type", "customer", "start_date", "end_date"}) {
            item.add(field, block.get(field));
        }
        if (type(application) == 2) {
            item.remove("reason_type");
            item.add("holiday_type", block.get("reason_type"));
        }
        String start = text(block, "start_time");
        String end = text(block, "end_time");
        if (type(application) == 1) {
            Attendance.Day day = day(store, text(application, "applicant_uid"), text(block, "date"));
            start = day == null || day.in == null ? "" : String.valueOf(time(day.in));
            end = day == null || day.out == null ? "" : String.valueOf(time(day.out));
        }
        item.addProperty("start_time", start);
        item.addProperty("end_time", end);
        return item;
    }

    /** The attendance robot's card about the application, to a user. */
    private static void card(Store store, JsonObject application, int fromTo, String to) {
        JsonObject config = store.root.has("config") ? store.root.getAsJsonObject("config") : new JsonObject();
        JsonObject features = config.has("features") ? config.getAsJsonObject("features") : new JsonObject();
        String robot = text(features.has("attendance") ? features.getAsJsonObject("attendance") : null, "attendance_robot_id");
        if (robot.isEmpty() || to.isEmpty()) {
            return;
        }
        JsonObject content = new JsonObject();
        content.add("content", detail(store, application));
        content.addProperty("fromTo", fromTo);
        JsonObject message = new JsonObject();
        message.addProperty("conversationType", APP_PUBLIC_SERVICE);
        message.addProperty("targetId", to);
        message.addProperty("objectName", CARDS[type(application)]);
        message.addProperty("content", content.toString());
        message.addProperty("uid", store.newId());
        message.addProperty("sentTime", System.currentTimeMillis());
        ImRelay.deliver(store, robot, message);
    }

    // ---- rules ----------------------------------------------------------------------------

    /** Hours of a working day by the rule. */
    private static int dayHours(JsonObject rule) {
        int hours = (int) ((number(rule, "off_work_sec", 0) - number(rule, "work_sec", 0)) / 3600);
        return hours > 0 && hours <= 24 ? hours : 8;
    }

    /** The hours a leave application takes. */
    private static int leaveHours(JsonObject leave, int dayHours) {
        int duration = (int) number(leave, "duration", 0);
        return (int) number(leave, "duration_type", 1) == 2 ? duration : duration * dayHours;
    }

    /** The hours left of a leave type for the user, in the year of the leave. */
    private static int leaveBalance(Store store, JsonObject rule, String userId, int leaveType, int year) {
        int dayHours = dayHours(rule);
        int hours = 0;
        if (leaveType == 2) {
            for (JsonObject overtime : store.rows("approvals", a -> text(a, "applicant_uid").equals(userId) && type(a) == 3 && status(a) == 4)) {
                hours += (int) number(applied(overtime), "duration", 0);
            }
        } else {
            for (JsonObject quota : store.rows("leave_quotas", q -> (int) number(q, "reason_type", 0) == leaveType
                    && (text(q, "user_id").isEmpty() || text(q, "user_id").equals(userId)))) {
                hours += (int) number(quota, "days", 0) * dayHours;
            }
        }
        for (JsonObject leave : store.rows("approvals", a -> text(a, "applicant_uid").equals(userId) && type(a) == 2
                && (status(a) == 0 || status(a) == 1))) {
            JsonObject block = applied(leave);
            if ((int) number(block, "reason_type", 0) == leaveType
                    && (leaveType == 2 || days(leave)[0].startsWith(String.valueOf(year)))) {
                hours -= leaveHours(block, dayHours);
            }
        }
        return Math.max(hours, 0);
    }

    /** The overtime of a day: {duration (hours), start_time, end_time, date_type}. */
    private static Map<String, Object> overtimeWindow(Store store, JsonObject rule, String userId, LocalDate date) {
        Attendance.Day day = new Attendance.Day(store, rule, userId, date);
        long start = day.workday
                ? date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() + (long) number(rule, "off_work_sec", 18 * 3600) * 1000
                : day.in == null ? 0 : time(day.in);
        long end = day.out == null ? 0 : time(day.out);
        long hours = start == 0 || end <= start ? 0 : (end - start) / 3600000;
        Map<String, Object> window = new LinkedHashMap<>();
        window.put("duration", hours);
        window.put("start_time", hours == 0 ? 0 : start);
        window.put("end_time", hours == 0 ? 0 : end);
        window.put("date_type", day.workday ? 0 : 1);
        return window;
    }

    /** The fill cards of the request, one block a day, checked against the rule. */
    private static List<JsonObject> fills(Store store, JsonObject rule, String userId, JsonObject body) {
        JsonElement value = body.get("fill_apply");
        if (value == null || !value.isJsonArray() || value.getAsJsonArray().size() == 0) {
            throw failure(AppServer.ARGUMENT_ERROR, "fill_apply is missing");
        }
        if (!text(rule, "allow_apply_bk").equals("1")) {
            throw failure(NOT_ALLOWED, "fill cards are not allowed");
        }
        LocalDate today = LocalDate.now(Attendance.zone(rule));
        List<JsonObject> fills = new ArrayList<>();
        Set<String> dates = new HashSet<>();
        Map<String, Integer> perMonth = new HashMap<>();
        for (JsonElement element : value.getAsJsonArray()) {
            JsonObject fill = element.getAsJsonObject().deepCopy();
            LocalDate date = date(text(fill, "date"), DATE_INVALID);
            if (!date.isBefore(today)) {
                throw failure(DATE_INVALID, "a fill card is for a day before today");
            }
            String key = date.format(DAY);
            if (!new Attendance.Day(store, rule, userId, date).abnormal() || Attendance.fillStatus(store, userId, key) >= 0
                    || !dates.add(key)) {
                throw failure(NOTHING_TO_MEND, "nothing to mend on " + key);
            }
            String month = date.format(Attendance.MONTH);
            perMonth.merge(month, 1, Integer::sum);
            int limit = (int) number(rule, "allow_apply_bk_cnt", -1);
            if (limit >= 0 && Attendance.fillsInMonth(store, userId, month) + perMonth.get(month) > limit) {
                throw failure(TIMES_OVER, "no fill cards left this month");
            }
            fill.remove("checkin_time");
            fill.remove("checkin_status");
            fills.add(fill);
        }
        return fills;
    }

    private static JsonObject application(Store store, String applicant, String approver, int type, JsonElement block) {
        JsonObject application = new JsonObject();
        application.addProperty("sp_number", "SP" + store.newId());
        application.addProperty("type", type);
        application.addProperty("status", 0);
        application.addProperty("applicant_uid", applicant);
        application.addProperty("approver_uid", approver);
        application.addProperty("apply_time", System.currentTimeMillis());
        application.addProperty("comment", "");
        application.add(KINDS[type] + "_apply", block);
        return application;
    }

    private static JsonObject find(Store store, String sp) {
        JsonObject application = store.find("approvals", "sp_number", sp);
        if (application == null) {
            throw failure(AppServer.NOT_FOUND, "no application " + sp);
        }
        return application;
    }

    // ---- endpoints ------------------------------------------------------------------------

    private Reply apply(Request request) {
        String me = text(AppServer.user(request), "id");
        JsonObject body = request.object();
        Store store = request.server.store;
        if (!text(body, "applicant_uid").equals(me)) {
            return AppServer.error(AppServer.NOT_PERMITTED, "one applies for oneself");
        }
        JsonObject rule = Attendance.requireRule(store, me);
        String approver = text(body, "approver_uid").isEmpty() ? text(rule, "reporter_uid") : text(body, "approver_uid");
        int type = (int) number(body, "type", 0);
        List<JsonObject> applications = new ArrayList<>();
        if (type == 1) {
            for (JsonObject fill : fills(store, rule, me, body)) {
                JsonArray one = new JsonArray();
                one.add(fill);
                applications.add(application(store, me, approver, type, one));
            }
        } else if (type == 2 || type == 4) {
            JsonObject block = block(body, KINDS[type] + "_apply");
            if (date(text(block, "start_date"), AppServer.ARGUMENT_ERROR).isAfter(date(text(block, "end_date"), AppServer.ARGUMENT_ERROR))
                    || type == 2 && number(block, "duration", 0) <= 0) {
                return AppServer.error(AppServer.ARGUMENT_ERROR, "the dates or the length are wrong");
            }
            applications.add(application(store, me, approver, type, block));
        } else if (type == 3) {
            JsonObject block = block(body, "overtime_apply");
            Map<String, Object> window = overtimeWindow(store, rule, me, date(text(block, "date"), AppServer.ARGUMENT_ERROR));
            if (((Number) window.get("duration")).longValue() == 0) {
                return AppServer.error(AppServer.ARGUMENT_ERROR, "no overtime on that day");
            }
            window.forEach((field, value) -> block.addProperty(field, (Number) value));
            applications.add(application(store, me, approver, type, block));
        } else {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "type is 1 to 4");
        }
        for (JsonObject application : applications) {
            store.insert("approvals", application);
            card(store, application, 1, approver);
        }
        return AppServer.ok(null);
    }

    private Reply leaveBalance(Request request) {
        String me = text(AppServer.user(request), "id");
        JsonObject body = request.object();
        Store store = request.server.store;
        JsonObject rule = Attendance.requireRule(store, me);
        String start = text(body, "start_date");
        int year = start.isEmpty() ? LocalDate.now(Attendance.zone(rule)).getYear() : date(start, AppServer.ARGUMENT_ERROR).getYear();
        int hours = leaveBalance(store, rule, me, (int) number(body, "reason_type", 0), year);
        Map<String, Object> result = new LinkedHashMap<>();
        // "duration" of the request is the unit asked for: 1 days, 2 hours.
        result.put("duration", (int) number(body, "duration", 1) == 2 ? hours : hours / dayHours(rule));
        return AppServer.ok(result);
    }

    private Reply overtime(Request request) {
        String me = text(AppServer.user(request), "id");
        Store store = request.server.store;
        JsonObject rule = Attendance.requireRule(store, me);
        return AppServer.ok(overtimeWindow(store, rule, me, date(request.param("date"), AppServer.ARGUMENT_ERROR)));
    }

    private Reply audit(Request request) {
        String me = text(AppServer.user(request), "id");
        JsonObject body = request.object();
        Store store = request.server.store;
        int status = (int) number(body, "status", 0);
        if (status < 1 || status > 3 || !body.has("sp_number") || !body.get("sp_number").isJsonArray()) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "status is 1 agree, 2 reject or 3 time off, with sp_number a list");
        }
        List<JsonObject> applications = new ArrayList<>();
        for (JsonElement sp : body.getAsJsonArray("sp_number")) {
            JsonObject application = find(store, sp.getAsString());
            if (!text(application, "approver_uid").equals(me)) {
                return AppServer.error(AppServer.NOT_PERMITTED, "not the approver of " + sp.getAsString());
            }
            if (status(application) != 0 || status == 3 && type(application) != 3) {
                return AppServer.error(AppServer.ARGUMENT_ERROR, sp.getAsString() + " can't be given that status");
            }
            applications.add(application);
        }
        for (JsonObject application : applications) {
            application.addProperty("status", status == 3 ? 4 : status);
            application.addProperty("comment", text(body, "comment"));
            card(store, application, 0, text(application, "applicant_uid"));
        }
        return AppServer.ok(null);
    }

    private Reply revoke(Request request) {
        String me = text(AppServer.user(request), "id");
        JsonObject application = find(request.server.store, request.param("sp"));
        if (!text(application, "applicant_uid").equals(me)) {
            return AppServer.error(AppServer.NOT_PERMITTED, "only the applicant revokes");
        }
        if (status(application) != 0) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "only a pending application is revoked");
        }
        application.addProperty("status", 3);
        card(request.server.store, application, 1, text(application, "approver_uid"));
        return AppServer.ok(null);
    }

    private Reply detail(Request request) {
        String me = text(AppServer.user(request), "id");
        JsonObject application = find(request.server.store, request.param("sp"));
        if (!String.valueOf(type(application)).equals(request.param("type"))) {
            return AppServer.error(AppServer.NOT_FOUND, "no such application of that type");
        }
        if (!text(application, "applicant_uid").equals(me) && !text(application, "approver_uid").equals(me)) {
            return AppServer.error(AppServer.NOT_PERMITTED, "neither applicant nor approver");
        }
        return AppServer.ok(detail(request.server.store, application));
    }

    private Reply list(Request request) {
        String me = text(AppServer.user(request), "id");
        if (!request.param("user").equals(me)) {
            return AppServer.error(AppServer.NOT_PERMITTED, "one's own lists only");
        }
        JsonObject body = request.object();
        Store store = request.server.store;
        boolean approver = text(body, "type").equals("1");
        String kind = text(body, "approval_type");
        String status = text(body, "applicant_status");
        String handled = text(body, "approver_status");
        String audited = text(body, "approver_audited_status");
        String month = text(body, "year_month");
        List<JsonObject> found = store.rows("approvals", a -> {
            int s = status(a);
            String[] days = days(a);
            return text(a, approver ? "approver_uid" : "applicant_uid").equals(me)
                    && (kind.isEmpty() || kind.equals(String.valueOf(type(a))))
                    && (status.isEmpty() || status.equals(String.valueOf(s)))
                    && (handled.isEmpty() || (handled.equals("0") ? s == 0 : s == 1 || s == 2 || s == 4))
                    && (audited.isEmpty() || audited.equals(String.valueOf(s == 4 ? 1 : s)))
                    && (month.isEmpty() || days[0].substring(0, Math.min(6, days[0].length())).compareTo(month) <= 0
                    && month.compareTo(days[1].substring(0, Math.min(6, days[1].length()))) <= 0);
        });
        found.sort(Comparator.comparingDouble((JsonObject a) -> number(a, "apply_time", 0)).reversed());
        int limit = text(body, "limit").isEmpty() ? Math.max(found.size(), 1) : (int) number(body, "limit", 10);
        int page = text(body, "start_index").isEmpty() ? 1 : (int) number(body, "start_index", 1);
        if (limit < 1 || page < 1) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "pages and their size start at 1");
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            items.add(item(store, found.get(i)));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", items.size() == 0 ? null : items);
        result.put("pages", (found.size() + limit - 1) / limit);
        return AppServer.ok(result);
    }
}
