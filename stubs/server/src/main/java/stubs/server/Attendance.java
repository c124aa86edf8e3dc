package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The attendance endpoints (stand-in): clock records, the rules they are kept by, and the day and
 * month statuses computed from them, under /api/attendance. Envelope and session as AppServer.
 *
 * <p>Data tables:
 * <ul>
 * <li>attendance_rules: group_id, group_name, members (user ids), loc_infos (places: latitude,
 * longitude, distance in metres, loc_title) or null when places are not used, wifimac_infos
 * (wifi_name, wifi_mac) or null when Wi-Fi is not used, work_sec and off_work_sec (seconds of the
 * day work starts and ends), flex_on_dutytime (minutes a clock-in may come late), work_time (its
 * text), workdays (ISO days of the week, default 1-5), reporter_uid (the approver),
 * allow_apply_bk ("1" fill cards allowed), allow_apply_bk_cnt (fill cards a month, "-1" no
 * limit), out_distance (metres an out-of-office clock may be from its application's place;
 * none: anywhere), time_zone (default UTC).</li>
 * <li>checkins (written here): user_id, date (yyyyMMdd), record_type "0" office / "1" out,
 * workday_checkin_type "0" in / "1" out / "" (out), checkin_time (epoch ms), checkin_status
 * (0 normal, 1 late, 2 early), group_name, note, img_url, location, wifi_info, device_info.</li>
 * <li>approvals (written by Approvals, read here): sp_number, type (1 fill card, 2 leave,
 * 3 overtime, 4 out-work), status (0 pending, 1 agreed, 2 rejected, 3 cancelled, 4 time off),
 * applicant_uid, apply_time, and the application as sent: fill_apply [{date}], leave_apply {start_date, end_date},
 * outwork_apply {start_date, end_date, loc_latitude, loc_longitude}.</li>
 * </ul>
 * Times (checkin_time) are the rule's wall-clock time written as if it were UTC, as the app shows
 * them in UTC: a clock at 09:00 in the rule's time zone reads 09:00.
 * A day's in and out slots hold the first clock-in and the last clock-out; a workday before today
 * with a slot empty misses that card (3). A day is abnormal when a slot is late, early or missing,
 * unless an agreed leave covers it.
 */
public class Attendance implements StandInServer.Module {
    /** The user has no attendance rule. */
    static final int NO_RULE = 21000;
    static final int NO_OUT_APPLICATION = 21018;
    static final int OUT_APPLICATION_PENDING = 21019;
    static final int OUT_LOCATION_ABNORMAL = 21020;
    private static final double EARTH_RADIUS = 6378137;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/api/attendance/checkin/{user}/basic_info", this::basicInfo);
        server.route("POST", "/api/attendance/checkin/check", this::check);
        server.route("POST", "/api/attendance/checkin/check_outwork", this::checkOutWork);
        server.route("POST", "/api/attendance/checkin", this::checkIn);
        server.route("POST", "/api/attendance/record/detail", this::recordDetail);
        server.route("POST", "/api/attendance/{user}/monthly/detail", this::monthlyDetail);
        server.route("GET", "/api/attendance/{user}/{month}/status", this::monthStatus);
        server.route("GET", "/api/attendance/{user}/{month}/summary", this::summary);
        server.route("GET", "/api/attendance/{user}/{month}/unmend", this::unmend);
        server.route("GET", "/api/attendance/{user}/{month}/out", this::outRecords);
    }

    // ---- rules, records, applications -----------------------------------------------------

    static JsonObject rule(Store store, String userId) {
        for (JsonObject rule : store.rows("attendance_rules", r -> true)) {
            if (r(rule, "members").contains(userId)) {
                return rule;
            }
        }
        return null;
    }

    static JsonObject requireRule(Store store, String userId) {
        JsonObject rule = rule(store, userId);
        if (rule == null) {
            throw new Reply.Failure(AppServer.error(NO_RULE, "no attendance rule"));
        }
        return rule;
    }

    private static List<String> r(JsonObject row, String field) {
        List<String> list = new ArrayList<>();
        JsonElement value = row.get(field);
        if (value != null && value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static double number(JsonObject row, String field, double fallback) {
        String value = text(row, field);
        try {
            return value.isEmpty() ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static ZoneId zone(JsonObject rule) {
        String zone = text(rule, "time_zone");
        return zone.isEmpty() ? ZoneId.of("UTC") : ZoneId.of(zone);
    }

    private static boolean isWorkday(JsonObject rule, LocalDate date) {
        List<String> days = r(rule, "workdays");
        int day = date.getDayOfWeek().getValue();
        return days.isEmpty() ? day <= 5 : days.contains(String.valueOf(day));
    }

    private static List<JsonObject> records(Store store, String userId, String date) {
        return store.rows("checkins", c -> text(c, "user_id").equals(userId) && text(c, "date").equals(date));
    }

    private static List<JsonObject> applications(Store store, String userId, int type) {
        return store.rows("approvals", a -> text(a, "applicant_uid").equals(userId) && (int) number(a, "type", 0) == type);
    }

    private static int status(JsonObject application) {
        return (int) number(application, "status", 0);
    }

    /** The application's block as sent (e.g. leave_apply), or its detail block. */
    private static JsonObject block(JsonObject application, String apply, String detail) {
        JsonElement value = application.has(apply) ? application.get(apply) : application.get(detail);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static boolean covers(JsonObject block, String date) {
        String start = text(block, "start_date");
        String end = text(block, "end_date");
        return !start.isEmpty() && start.compareTo(date) <= 0 && date.compareTo(end.isEmpty() ? start : end) <= 0;
    }

    /** The status of the latest fill-card application for the day that is not rejected or cancelled, or -1. */
    static int fillStatus(Store store, String userId, String date) {
        int found = -1;
        for (JsonObject application : applications(store, userId, 1)) {
            int status = status(application);
            if (status != 0 && status != 1) {
                continue;
            }
            JsonElement fills = application.has("fill_apply") ? application.get("fill_apply") : application.get("fill_detail");
            List<JsonObject> blocks = new ArrayList<>();
            if (fills != null && fills.isJsonArray()) {
                fills.getAsJsonArray().forEach(f -> blocks.add(f.getAsJsonObject()));
            } else if (fills != null && fills.isJsonObject()) {
                blocks.add(fills.getAsJsonObject());
            }
            for (JsonObject fill : blocks) {
                if (text(fill, "date").equals(date)) {
                    found = Math.max(found, status);
                }
            }
        }
        return found;
    }

    private static boolean onLeave(Store store, String userId, String date) {
        for (JsonObject application : applications(store, userId, 2)) {
            if (status(application) == 1 && covers(block(application, "leave_apply", "leave_detail"), date)) {
                return true;
            }
        }
        return false;
    }

    /** One day of a user: its records and the status of its in and out slots (-1: none owed). */
    static final class Day {
        final LocalDate date;
        final String key;
        final boolean workday;
        final boolean leave;
        final List<JsonObject> outs = new ArrayList<>();
        JsonObject in;
        JsonObject out;
        int inStatus = -1;
        int outStatus = -1;

        Day(Store store, JsonObject rule, String userId, LocalDate date) {
            this.date = date;
            this.key = date.format(DAY);
            this.workday = isWorkday(rule, date);
            this.leave = onLeave(store, userId, key);
            for (JsonObject record : records(store, userId, key)) {
                if (text(record, "record_type").equals("1")) {
                    outs.add(record);
                } else if (text(record, "workday_checkin_type").equals("0")) {
                    if (in == null || number(record, "checkin_time", 0) < number(in, "checkin_time", 0)) {
                        in = record;
                    }
                } else if (out == null || number(record, "checkin_time", 0) > number(out, "checkin_time", 0)) {
                    out = record;
                }
            }
            boolean owed = workday && !leave && date.isBefore(LocalDate.now(zone(rule)));
            inStatus = in != null ? (int) number(in, "checkin_status", 0) : owed ? 3 : -1;
            outStatus = out != null ? (int) number(out, "checkin_status", 0) : owed ? 3 : -1;
        }

        boolean abnormal() {
            return !leave && (inStatus > 0 || outStatus > 0);
        }

        boolean clocked() {
            return in != null || out != null || !outs.isEmpty();
        }

        /** The abnormal codes of the day ("1,3"), or "0" when there is none. */
        String codes() {
            Set<String> codes = new LinkedHashSet<>();
            for (int status : new int[]{inStatus, outStatus}) {
                if (status > 0 && !leave) {
                    codes.add(String.valueOf(status));
                }
            }
            return codes.isEmpty() ? "0" : String.join(",", codes);
        }
    }

    /** The days of the month up to today (none for a month to come). */
    private static List<Day> days(Store store, JsonObject rule, String userId, String month) {
        YearMonth yearMonth;
        try {
            yearMonth = YearMonth.parse(month, MONTH);
        } catch (RuntimeException e) {
            throw new Reply.Failure(AppServer.error(AppServer.ARGUMENT_ERROR, "month is yyyyMM"));
        }
        LocalDate today = LocalDate.now(zone(rule));
        List<Day> days = new ArrayList<>();
        for (LocalDate date = yearMonth.atDay(1); !date.isAfter(yearMonth.atEndOfMonth()) && !date.isAfter(today); date = date.plusDays(1)) {
            days.add(new Day(store, rule, userId, date));
        }
        return days;
    }

    /** Now in the rule's time zone, written as if it were UTC. */
    private static long localNow(JsonObject rule) {
        return LocalDateTime.now(zone(rule)).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** 0 normal, 1 late, 2 early for a clock at the (local) time, by the rule's work times. */
    private static int clockStatus(JsonObject rule, String recordType, String workdayType, long time) {
        ZonedDateTime at = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC);
        if (!recordType.equals("0") || !isWorkday(rule, at.toLocalDate())) {
            return 0;
        }
        int second = at.toLocalTime().toSecondOfDay();
        if (workdayType.equals("0")) {
            return second > number(rule, "work_sec", 9 * 3600) + 60 * number(rule, "flex_on_dutytime", 0) ? 1 : 0;
        }
        return second < number(rule, "off_work_sec", 18 * 3600) ? 2 : 0;
    }

    /** A record as the app reads it (ClockLogDetail). */
    private static JsonObject view(JsonObject record) {
        JsonObject view = record.deepCopy();
        view.remove("id");
        view.remove("date");
        return view;
    }

    private static JsonArray views(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.stream().sorted((a, b) -> Double.compare(number(a, "checkin_time", 0), number(b, "checkin_time", 0)))
                .forEach(record -> array.add(view(record)));
        return array;
    }

    private static String today(JsonObject rule) {
        return LocalDate.now(zone(rule)).format(DAY);
    }

    // ---- endpoints ------------------------------------------------------------------------

    private Reply basicInfo(Request request) {
        AppServer.user(request);
        Store store = request.server.store;
        String userId = request.param("user");
        JsonObject rule = requireRule(store, userId);
        JsonObject view = new JsonObject();
        for (String field : new String[]{"group_id", "group_name", "loc_infos", "wifimac_infos", "allow_apply_bk", "allow_apply_bk_cnt",
                "work_sec", "off_work_sec", "flex_on_dutytime", "flex_off_dutytime", "work_time", "reporter_uid"}) {
            view.add(field, rule.has(field) ? rule.get(field).deepCopy() : null);
        }
        List<JsonObject> today = records(store, userId, today(rule));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("atnd_rule", view);
        result.put("items", views(today));
        result.put("is_workday", isWorkday(rule, LocalDate.now(zone(rule))) ? 1 : 0);
        result.put("out_times", String.valueOf(today.stream().filter(c -> text(c, "record_type").equals("1")).count()));
        return AppServer.ok(result);
    }

    private Reply check(Request request) {
        JsonObject user = AppServer.user(request);
        JsonObject body = request.object();
        JsonObject rule = requireRule(request.server.store, text(user, "id"));
        long now = localNow(rule);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("checkin_status", clockStatus(rule, text(body, "record_type"), text(body, "workday_checkin_type"), now));
        result.put("checkin_time", now);
        return AppServer.ok(result);
    }

    private Reply checkIn(Request request) {
        JsonObject user = AppServer.user(request);
        JsonObject body = request.object();
        Store store = request.server.store;
        String userId = text(user, "id");
        JsonObject rule = requireRule(store, userId);
        String recordType = text(body, "record_type").equals("1") ? "1" : "0";
        String workdayType = recordType.equals("1") ? "" : text(body, "workday_checkin_type").equals("1") ? "1" : "0";
        long now = localNow(rule);
        JsonObject record = new JsonObject();
        record.addProperty("id", store.newId());
        record.addProperty("user_id", userId);
        record.addProperty("date", Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate().format(DAY));
        record.addProperty("record_type", recordType);
        record.addProperty("workday_checkin_type", workdayType);
        record.addProperty("checkin_time", now);
        record.addProperty("checkin_status", clockStatus(rule, recordType, workdayType, now));
        record.addProperty("group_name", text(rule, "group_name"));
        record.addProperty("note", text(body, "note"));
        record.addProperty("img_url", text(body, "img_url"));
        JsonObject location = body.has("location") && body.get("location").isJsonObject() ? body.getAsJsonObject("location") : new JsonObject();
        boolean located = number(location, "loc_latitude", 0) != 0 || number(location, "loc_longitude", 0) != 0
                || !text(location, "loc_title").isEmpty() || !text(location, "loc_detail").isEmpty();
        if (located) {
            JsonObject place = new JsonObject();
            place.addProperty("loc_latitude", number(location, "loc_latitude", 0));
            place.addProperty("loc_longitude", number(location, "loc_longitude", 0));
            place.addProperty("loc_title", text(location, "loc_title"));
            place.addProperty("loc_detail", text(location, "loc_detail"));
            record.add("location", place);
        }
        JsonObject wifi = body.has("wifi_info") && body.get("wifi_info").isJsonObject() ? body.getAsJsonObject("wifi_info") : new JsonObject();
        if (!text(wifi, "wifi_mac").isEmpty()) {
            record.add("wifi_info", wifi.deepCopy());
        }
        if (body.has("device_info") && body.get("device_info").isJsonObject()) {
            record.add("device_info", body.get("device_info").deepCopy());
        }
        store.insert("checkins", record);

        Day day = new Day(store, rule, userId, LocalDate.parse(text(record, "date"), DAY));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("checkin_status", (int) number(record, "checkin_status", 0));
        result.put("onwork_checkin_time", day.in == null ? "" : text(day.in, "checkin_time"));
        result.put("offwork_checkin_time", day.out == null ? "" : text(day.out, "checkin_time"));
        result.put("checkin_time", now);
        result.put("loc_title", located ? text(location, "loc_title") : null);
        result.put("loc_detail", located ? text(location, "loc_detail") : null);
        result.put("wifi_name", text(wifi, "wifi_name"));
        result.put("record_type", Integer.parseInt(recordType));
        result.put("workday_checkin_type", workdayType.equals("1") ? 1 : 0);
        result.put("out_times", String.valueOf(day.outs.size()));
        return AppServer.ok(result);
    }

    private Reply checkOutWork(Request request) {
        JsonObject user = AppServer.user(request);
        JsonObject body = request.object();
        Store store = request.server.store;
        String userId = text(user, "id");
        JsonObject rule = requireRule(store, userId);
        String today = today(rule);
        boolean pending = false;
        boolean misplaced = false;
        for (JsonObject application : applications(store, userId, 4)) {
            JsonObject outWork = block(application, "outwork_apply", "outwork_detail");
            if (!covers(outWork, today)) {
                continue;
            }
            if (status(application) == 0) {
                pending = true;
            } else if (status(application) == 1) {
                double bound = number(rule, "out_distance", -1);
                if (bound < 0 || text(outWork, "loc_latitude").isEmpty()
                        || distance(number(body, "loc_latitude", 0), number(body, "loc_longitude", 0),
                        number(outWork, "loc_latitude", 0), number(outWork, "loc_longitude", 0)) <= bound) {
                    return AppServer.ok(null);
                }
                misplaced = true;
            }
        }
        if (misplaced) {
            return AppServer.error(OUT_LOCATION_ABNORMAL, "the place is not the application's");
        }
        return pending ? AppServer.error(OUT_APPLICATION_PENDING, "the out-work application is pending")
                : AppServer.error(NO_OUT_APPLICATION, "no out-work application for today");
    }

    private Reply recordDetail(Request request) {
        AppServer.user(request);
        JsonObject body = request.object();
        Store store = request.server.store;
        String userId = text(body, "user_id");
        JsonObject rule = requireRule(store, userId);
        LocalDate date;
        try {
            date = LocalDate.parse(text(body, "date"), DAY);
        } catch (RuntimeException e) {
            return AppServer.error(AppServer.ARGUMENT_ERROR, "date is yyyyMMdd");
        }
        String recordType = text(body, "record_type");
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : records(store, userId, date.format(DAY))) {
            if (recordType.isEmpty() || text(record, "record_type").equals(recordType)) {
                records.add(record);
            }
        }
        Day day = new Day(store, rule, userId, date);
        int fill = fillStatus(store, userId, day.key);
        String mend = fill == 0 ? "1" : fill == 1 ? "2" : day.leave ? "3"
                : day.abnormal() && text(rule, "allow_apply_bk").equals("1") ? "4" : "0";
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("mend_status", mend);
        result.put("month_bk_cnt", String.valueOf(fillsInMonth(store, userId, date.format(MONTH))));
        result.put("total_count", String.valueOf(records.size()));
        result.put("items", views(records));
        return AppServer.ok(result);
    }

    /** The fill cards applied for in the month, not rejected or cancelled. */
    static int fillsInMonth(Store store, String userId, String month) {
        int count = 0;
        YearMonth yearMonth = YearMonth.parse(month, MONTH);
        for (LocalDate date = yearMonth.atDay(1); !date.isAfter(yearMonth.atEndOfMonth()); date = date.plusDays(1)) {
            if (fillStatus(store, userId, date.format(DAY)) >= 0) {
                count++;
            }
        }
        return count;
    }

    private Reply monthStatus(Request request) {
        AppServer.user(request);
        Store store = request.server.store;
        String userId = request.param("user");
        JsonObject rule = requireRule(store, userId);
        JsonArray statuses = new JsonArray();
        for (Day day : days(store, rule, userId, request.param("month"))) {
            if (day.abnormal() || day.clocked()) {
                JsonObject status = new JsonObject();
                status.addProperty("checkin_date", day.key);
                status.addProperty("checkin_status", day.abnormal() ? 2 : 1);
                statuses.add(status);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("date_status", statuses);
        return AppServer.ok(result);
    }

    private Reply summary(Request request) {
        AppServer.user(request);
        Store store = request.server.store;
        String userId = request.param("user");
        String month = request.param("month");
        JsonObject rule = requireRule(store, userId);
        int normal = 0, exception = 0, late = 0, early = 0, missing = 0, mended = 0, mending = 0, unmended = 0, outs = 0, outDays = 0;
        for (Day day : days(store, rule, userId, month)) {
            int fill = fillStatus(store, userId, day.key);
            if (day.abnormal()) {
                exception++;
                if (fill == 1) {
                    mended++;
                } else if (fill == 0) {
                    mending++;
                } else {
                    unmended++;
                }
            } else if (day.clocked()) {
                normal++;
            }
            late += day.inStatus == 1 && !day.leave ? 1 : 0;
            early += day.outStatus == 2 && !day.leave ? 1 : 0;
            missing += (day.inStatus == 3 || day.outStatus == 3) ? 1 : 0;
            outs += day.outs.size();
            outDays += day.outs.isEmpty() ? 0 : 1;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user_id", userId);
        result.put("yearmonth", month);
        result.put("normal_days", normal);
        result.put("exception_days", exception);
        result.put("late_times", String.valueOf(late));
        result.put("early_times", String.valueOf(early));
        result.put("absend_days", String.valueOf(missing));
        result.put("mend_days", String.valueOf(mended));
        result.put("out_times", String.valueOf(outs));
        result.put("unmend_days", String.valueOf(unmended));
        result.put("mending_days", String.valueOf(mending));
        result.put("leave_auditing_days", String.valueOf(applicationsInMonth(store, userId, 2, 0, month, "leave_apply", "leave_detail")));
        result.put("overtime_times", String.valueOf(applicationsInMonth(store, userId, 3, 1, month, "overtime_apply", "overtime_detail")));
        result.put("leave_times", String.valueOf(applicationsInMonth(store, userId, 2, 1, month, "leave_apply", "leave_detail")));
        result.put("out_days", String.valueOf(outDays));
        result.put("out_apply_times", String.valueOf(applicationsInMonth(store, userId, 4, 1, month, "outwork_apply", "outwork_detail")));
        return AppServer.ok(result);
    }

    /** The user's applications of the type and status whose dates fall in the month. */
    private static int applicationsInMonth(Store store, String userId, int type, int status, String month, String apply, String detail) {
        int count = 0;
        for (JsonObject application : applications(store, userId, type)) {
            JsonObject block = block(application, apply, detail);
            String start = text(block, "start_date").isEmpty() ? text(block, "date") : text(block, "start_date");
            if (status(application) == status && start.startsWith(month)) {
                count++;
            }
        }
        return count;
    }

    private Reply monthlyDetail(Request request) {
        AppServer.user(request);
        JsonObject body = request.object();
        Store store = request.server.store;
        String userId = request.param("user");
        JsonObject rule = requireRule(store, userId);
        boolean out = text(body, "record_type").equals("1");
        String wanted = text(body, "status");
        JsonArray items = new JsonArray();
        for (Day day : days(store, rule, userId, text(body, "year_month"))) {
            JsonObject item = new JsonObject();
            item.addProperty("checkin_date", day.key);
            if (out) {
                if (day.outs.isEmpty()) {
                    continue;
                }
                item.addProperty("checkin_status", "");
                item.addProperty("out_times", day.outs.size());
            } else {
                if (!day.abnormal() && (day.in == null && day.out == null)) {
                    continue;
                }
                String codes = day.codes();
                if (!wanted.isEmpty() && !List.of(codes.split(",")).contains(wanted)) {
                    continue;
                }
                item.addProperty("checkin_status", codes);
                item.addProperty("out_times", day.outs.size());
            }
            items.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", items);
        return AppServer.ok(result);
    }

    private Reply unmend(Request request) {
        AppServer.user(request);
        Store store = request.server.store;
        String userId = request.param("user");
        String month = request.param("month");
        JsonObject rule = requireRule(store, userId);
        JsonArray items = new JsonArray();
        for (Day day : days(store, rule, userId, month)) {
            if (!day.abnormal() || fillStatus(store, userId, day.key) >= 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("checkin_date", day.key);
            JsonArray times = new JsonArray();
            for (JsonObject record : new JsonObject[]{day.in, day.out}) {
                if (record != null) {
                    times.add((long) number(record, "checkin_time", 0));
                }
            }
            JsonArray statuses = new JsonArray();
            statuses.add(Math.max(day.inStatus, 0));
            statuses.add(Math.max(day.outStatus, 0));
            item.add("checkin_time", times);
            item.add("checkin_status", statuses);
            items.add(item);
        }
        int limit = (int) number(rule, "allow_apply_bk_cnt", -1);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total_count", items.size());
        result.put("bk_limit_cnt", limit);
        result.put("bk_total", fillsInMonth(store, userId, month));
        result.put("allow_bk", text(rule, "allow_apply_bk").equals("1") ? 1 : 0);
        result.put("items", items);
        return AppServer.ok(result);
    }

    private Reply outRecords(Request request) {
        AppServer.user(request);
        Store store = request.server.store;
        String userId = request.param("user");
        JsonObject rule = requireRule(store, userId);
        List<JsonObject> outs = new ArrayList<>();
        for (Day day : days(store, rule, userId, request.param("month"))) {
            for (JsonObject record : day.outs) {
                if (record.has("location")) {
                    outs.add(record);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", views(outs));
        return AppServer.ok(result);
    }

    /** Metres between two points (haversine on the WGS 84 equatorial radius). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat1 - lat2) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng1 - lng2) / 2), 2);
        return 2 * Math.asin(Math.sqrt(a)) * EARTH_RADIUS;
    }
}
