/*
 * Serves the portal routes from the server's shared store. Each /bpm/api handler first calls me to
 * take the user id from a signed bearer token, then filters store rows and wraps the result in the
 * code/success/msg/response envelope, paging lists through page. Some handlers write: article
 * raises N_CLICK, approve sets a waiting task's Status to 3, markMailRead marks a receipt read,
 * and sendMail and addScanFlow insert rows. The approval page and document files take no token;
 * the page's form posts back to approve, which finds the task again by account and task id.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The business portal's server (stand-in), part 1: the portal token refresh, workflows and their
 * approval page, news, notices, industry news, mail, documents, items to read and employees. The
 * answers are the envelope {code, success, msg, response}, code 200 on success; paged lists are
 * {data, dataCount, pageCount} for the query's page (from 1) and size. Every /bpm/api call needs
 * the portal token issued at login ({@link AppServer}) as its bearer; its sub is the user, and a
 * missing or expired one gets 401.
 *
 * <p>Data tables (keys as the app's beans name them; times "yyyy-MM-dd HH:mm:ss"): users and
 * departments (the app server's), bpm_workflow_tasks (TASKID, PROCESSNAME, INCIDENT, STEPLABEL,
 * SUMMARY, ENDTIME, INITIATORNAME, UserId, Status 1 to do / 2 applied / 3 processed),
 * bpm_workflow_processes (INITIATEID, PROCESSNAME "code name", PROCESSVERSION), bpm_news and
 * bpm_business_events (CID, N_TITLE, N_CONTETNT, C_DATE, C_USER_NAME, N_SKETCHURL, N_CLICK,
 * N_REVIEWSNUM), bpm_notices (CID, N_TITLE, N_CONTENT, C_DATE, C_USER_NAME, N_PUB_NAME,
 * N_PUB_DATE, N_ATTACH 是/否, N_STT 是/否, N_NEWTIME, N_CLICK), bpm_notice_attachments (CID,
 * NoticeCid, DA_FILENAME, DA_FILESIZE, DA_FILEEXT), bpm_mails (CID, M_SUBJECT, M_BODYTEXT, S_DATE,
 * M_ISFILE, M_STATUE, R_USER_* the writer and S_USER_* the addressee, as the app's sendMail
 * fills them), bpm_mail_receipts (CID, S_CID the mail, UserId, M_READ), bpm_mail_attachments
 * (CID, MailCid, DA_FILENAME, DA_FILEEXT, DA_FILESIZE, Content), bpm_documents (CID, ParentCID,
 * EntityType 1 folder / 2 file, CategoryName, FileName, Sequence, Content; a file is served at
 * its FilePath under the web root), bpm_wait_scan (items to read beside the news, notices,
 * industry news, posts and wage slips: CID, UserId, TYPE, N_TITLE, N_PUB_DATE, Other, OtherCid,
 * n_stt). Written here: bpm_scan_flows (what each user has read).
 */
public class Portal implements StandInServer.Module {
    static final int OK = 200;
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final int TOKEN_SECONDS = 12 * 3600;
    private static final int REFRESH_SECONDS = 30 * 24 * 3600;

    StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route("POST", "/connect/token", this::token);
        server.route("GET", "/bpm/api/User/GetEmployeePage", this::employees);
        server.route("GET", "/bpm/api/Workflow/GetAwaitWorkFlowPageByUserId", this::workflowTasks);
        server.route("GET", "/bpm/api/Workflow/GetInitiatePageByUserId", this::workflowProcesses);
        server.route("GET", "/iportal/remotesignin.aspx", this::approvalPage);
        server.route("POST", "/iportal/remotesignin.aspx", this::approve);
        for (String[] kind : new String[][]{{"News", "GetNewsPageList", "GetNewsById", "bpm_news"},
                {"BusinessEvents", "GetBusinessEventsPage", "GetBusinessEventsInfoByGuid", "bpm_business_events"},
                {"Notices", "GetNoticesPage", "GetNoticesById", "bpm_notices"}}) {
            String table = kind[3];
            String date = table.equals("bpm_notices") ? "N_PUB_DATE" : "C_DATE";
            server.route("GET", "/bpm/api/" + kind[0] + "/" + kind[1], r -> articles(r, table, date));
            server.route("GET", "/bpm/api/" + kind[0] + "/" + kind[2], r -> article(r, table));
        }
        server.route("GET", "/bpm/api/Notices/GetAttachListByNoticesId", this::noticeAttachments);
        server.route("GET", "/bpm/api/Mail/GetMailReceivePage", this::inbox);
        server.route("GET", "/bpm/api/Mail/GetMailSendById", this::mail);
        server.route("PUT", "/bpm/api/Mail/UpdateReadByReceiveId", this::markMailRead);
        server.route("GET", "/bpm/api/Mail/GetAttachListByMailSendId", this::mailAttachments);
        server.route("GET", "/bpm/api/Mail/GetAttachById", this::mailAttachment);
        server.route("POST", "/bpm/api/Mail/sendMail", this::sendMail);
        server.route("GET", "/bpm/api/PublicDocument/GetCategoryAndFilePage", this::documents);
        server.route("GET", "/bpm/files/{id}/{name}", this::documentFile);
        server.route("GET", "/bpm/api/WaitScan/GetWaitScanPage", this::waitScan);
        server.route("POST", "/bpm/api/WaitScan/AddScanFlow", this::addScanFlow);
    }

    // ---- envelope, paging, auth ---------------------------------------------------------

    static Reply ok(Object response) {
        return envelope(OK, true, "操作成功", response);
    }

    static Reply fail(int code, String msg) {
        return envelope(code, false, msg, null);
    }

    private static Reply envelope(int code, boolean success, String msg, Object response) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("success", success);
        body.put("msg", msg);
        body.put("response", response);
        return Reply.json(body);
    }

    /** The user id of the request's bearer token, or an answer of 401. */
    static String me(Request request) {
        String header = request.header("Authorization");
        JsonObject claims = header == null || !header.startsWith("Bearer ") ? null
                : Jwt.verify(header.substring(7), AppServer.jwtSecret(request.server));
        if (claims == null || claims.has("refresh") || !claims.has("sub")) {
            throw new Reply.Failure(Reply.status(401, "text/plain", "token missing or expired".getBytes(StandardCharsets.UTF_8))
                    .header("WWW-Authenticate", "Bearer"));
        }
        return claims.get("sub").getAsString();
    }

    /** The rows' page named by the query's page (from 1) and size (default 10). */
    static JsonObject page(Request request, List<JsonObject> rows) {
        int page = Math.max(1, number(request.query("page"), 1));
        int size = Math.max(1, number(request.query("size"), 10));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            data.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("dataCount", rows.size());
        result.addProperty("pageCount", (rows.size() + size - 1) / size);
        return result;
    }

    static int number(String text, int fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double decimal(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Reply.Failure(fail(400, "不是数字: " + text));
        }
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean contains(JsonObject row, String field, String text) {
        return text == null || text.isEmpty() || (str(row, field) != null && str(row, field).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
    }

    static String now() {
        return new SimpleDateFormat(TIME, Locale.ROOT).format(new Date());
    }

    /** Rows newest first by a time field. */
    static Comparator<JsonObject> newest(String field) {
        return Comparator.comparing((JsonObject row) -> String.valueOf(str(row, field))).reversed();
    }

    static JsonObject copy(JsonObject row, String... drop) {
        JsonObject copy = row.deepCopy();
        for (String field : drop) {
            copy.remove(field);
        }
        return copy;
    }

    JsonObject user(String id) {
        JsonObject user = server.store.find("users", "id", id);
        if (user == null) {
            throw new Reply.Failure(fail(404, "没有这个用户"));
        }
        return user;
    }

    static JsonObject required(JsonObject row, String what) {
        if (row == null) {
            throw new Reply.Failure(fail(404, what + "不存在"));
        }
        return row;
    }

    // ---- token refresh and employees ----------------------------------------------------

    /** OAuth2 refresh: a valid refresh token gives a new portal token and refresh token. */
    private Reply token(Request request) {
        Map<String, String> form = request.form();
        JsonObject claims = Jwt.verify(form.get("refresh_token"), AppServer.jwtSecret(server));
        if (!"refresh_token".equals(form.get("grant_type")) || claims == null || !claims.has("refresh")) {
            return Reply.status(400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject user = user(claims.get("sub").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", portalToken(user, TOKEN_SECONDS, false));
        answer.addProperty("refresh_token", portalToken(user, REFRESH_SECONDS, true));
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", TOKEN_SECONDS);
        return Reply.json(answer);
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
        return Jwt.sign(claims, AppServer.jwtSecret(server));
    }

    /** A user as the portal shows a person. */
    JsonObject person(JsonObject user) {
        JsonObject department = server.store.find("departments", "id", str(user, "department_id"));
        JsonObject person = new JsonObject();
        person.addProperty("CID", str(user, "id"));
        person.addProperty("USER_CODE", str(user, "account"));
        person.addProperty("USER_NAME", str(user, "name"));
        person.addProperty("USER_PHONE", str(user, "mobile"));
        person.addProperty("USER_SEX", str(user, "sex"));
        person.addProperty("DPT_CID", str(user, "department_id"));
        person.addProperty("DPT_NAME", str(department, "name"));
        return person;
    }

    private Reply employees(Request request) {
        me(request);
        String key = request.query("key");
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject user : server.store.rows("users", u -> !u.has("user_type") || u.get("user_type").getAsInt() == 0)) {
            JsonObject person = person(user);
            if (contains(person, "USER_NAME", key) || contains(person, "USER_CODE", key) || contains(person, "DPT_NAME", key)) {
                people.add(person);
            }
        }
        return ok(page(request, people));
    }

    // ---- workflows ----------------------------------------------------------------------

    private Reply workflowTasks(Request request) {
        String userId = me(request);
        String status = request.query("workFlowStatus");
        String title = request.query("title");
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject task : server.store.rows("bpm_workflow_tasks", t -> userId.equals(str(t, "UserId")) && String.valueOf(status).equals(str(t, "Status")))) {
            if (contains(task, "SUMMARY", title) || contains(task, "PROCESSNAME", title)) {
                tasks.add(copy(task, "UserId", "Status"));
            }
        }
        tasks.sort(newest("ENDTIME"));
        return ok(page(request, tasks));
    }

    private Reply workflowProcesses(Request request) {
        me(request);
        String name = request.query("processname");
        return ok(page(request, server.store.rows("bpm_workflow_processes", p -> contains(p, "PROCESSNAME", name))));
    }

    /** The task that the approval page's account and task id name, waiting for that account. */
    private JsonObject waitingTask(String account, String taskId) {
        JsonObject user = server.store.find("users", "account", account);
        return server.store.rows("bpm_workflow_tasks", t -> user != null && str(user, "id").equals(str(t, "UserId"))
                && String.valueOf(taskId).equals(str(t, "TASKID")) && "1".equals(str(t, "Status")))
                .stream().findFirst().orElse(null);
    }

    /** The approval web page of a task: its summary and the buttons that agree or send it back. */
    private Reply approvalPage(Request request) {
        String account = request.query("ASSIGNEDTOUSER");
        String taskId = request.query("TASKID");
        JsonObject task = waitingTask(account, taskId);
        String body = task == null ? "<p>没有待办的任务 " + escape(taskId) + "</p>"
                : "<h3>" + escape(str(task, "SUMMARY")) + "</h3><p>" + escape(str(task, "PROCESSNAME")) + " · "
                + escape(str(task, "STEPLABEL")) + "</p><form method='post'>"
                + "<input type='hidden' name='ASSIGNEDTOUSER' value='" + escape(account) + "'>"
                + "<input type='hidden' name='TASKID' value='" + escape(taskId) + "'>"
                + "<textarea name='comment'></textarea><button name='action' value='agree'>同意</button>"
                + "<button name='action' value='reject'>退回</button></form>";
        return html(body);
    }

    /** Agrees to or sends back a waiting task; the task moves to the user's processed ones. */
    private Reply approve(Request request) {
        Map<String, String> form = request.form();
        JsonObject task = waitingTask(form.get("ASSIGNEDTOUSER"), form.get("TASKID"));
        if (task == null) {
            return html("<p>没有待办的任务</p>");
        }
        task.addProperty("Status", "3");
        task.addProperty("STEPLABEL", "reject".equals(form.get("action")) ? "已退回" : "已同意");
        task.addProperty("ENDTIME", now());
        return html("<p>" + str(task, "STEPLABEL") + "</p><script>uexWindow.evaluateScript('', 0, 'close');</script>");
    }

    static Reply html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'></head><body>" + body + "</body></html>";
        return Reply.status(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    // ---- news, notices, industry news ---------------------------------------------------

    private Reply articles(Request request, String table, String date) {
        me(request);
        String title = request.query("title");
        List<JsonObject> rows = server.store.rows(table, a -> contains(a, "N_TITLE", title));
        rows.sort(newest(date));
        return ok(page(request, rows));
    }

    /** One article, its click count raised by this read. */
    private Reply article(Request request, String table) {
        me(request);
        JsonObject row = required(server.store.find(table, "CID", request.query("id")), "内容");
        row.addProperty("N_CLICK", (row.has("N_CLICK") ? row.get("N_CLICK").getAsInt() : 0) + 1);
        return ok(row);
    }

    private Reply noticeAttachments(Request request) {
        me(request);
        String id = request.query("id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.store.rows("bpm_notice_attachments", a -> String.valueOf(id).equals(str(a, "NoticeCid")))) {
            rows.add(copy(row, "NoticeCid", "Content"));
        }
        return ok(rows);
    }

    // ---- mail -----------------------------------------------------------------------------

    /** The user's received mail, newest first, searched in the subject. */
    private Reply inbox(Request request) {
        String userId = me(request);
        String title = request.query("title");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject receipt : server.store.rows("bpm_mail_receipts", r -> userId.equals(str(r, "UserId")))) {
            JsonObject mail = server.store.find("bpm_mails", "CID", str(receipt, "S_CID"));
            if (mail == null || !contains(mail, "M_SUBJECT", title)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("CID", str(receipt, "CID"));
            row.addProperty("S_CID", str(mail, "CID"));
            row.addProperty("M_SUBJECT", str(mail, "M_SUBJECT"));
            row.addProperty("S_DATE", str(mail, "S_DATE"));
            row.addProperty("S_USER_NAME", str(mail, "R_USER_NAME"));
            row.addProperty("C_USER_NAME", str(mail, "R_USER_NAME"));
            row.add("M_ISFILE", mail.get("M_ISFILE"));
            row.addProperty("M_STATUE", str(mail, "M_STATUE"));
            row.add("M_READ", receipt.get("M_READ"));
            rows.add(row);
        }
        rows.sort(newest("S_DATE"));
        return ok(page(request, rows));
    }

    /** A mail its writer or its addressee may read. */
    private JsonObject readableMail(String userId, String mailId) {
        JsonObject mail = required(server.store.find("bpm_mails", "CID", mailId), "邮件");
        if (!userId.equals(str(mail, "R_USER_CID")) && !userId.equals(str(mail, "S_USER_CID"))) {
            throw new Reply.Failure(fail(403, "无权查看此邮件"));
        }
        return mail;
    }

    private Reply mail(Request request) {
        return ok(readableMail(me(request), request.query("id")));
    }

    private Reply markMailRead(Request request) {
        String userId = me(request);
        JsonObject receipt = required(server.store.find("bpm_mail_receipts", "CID", str(request.object(), "CID")), "邮件");
        if (!userId.equals(str(receipt, "UserId"))) {
            return fail(403, "无权操作此邮件");
        }
        receipt.addProperty("M_READ", true);
        return ok(true);
    }

    private Reply mailAttachments(Request request) {
        String mailId = readableMail(me(request), request.query("id")).get("CID").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.store.rows("bpm_mail_attachments", a -> mailId.equals(str(a, "MailCid")))) {
            rows.add(copy(row, "MailCid", "Content"));
        }
        return ok(rows);
    }

    /** The attachment's file itself. */
    private Reply mailAttachment(Request request) {
        String userId = me(request);
        JsonObject attachment = required(server.store.find("bpm_mail_attachments", "CID", request.query("id")), "附件");
        readableMail(userId, str(attachment, "MailCid"));
        return file(str(attachment, "DA_FILENAME"), str(attachment, "Content"));
    }

    static Reply file(String name, String content) {
        return Reply.status(200, "application/octet-stream", String.valueOf(content).getBytes(StandardCharsets.UTF_8))
                .header("Content-Disposition", "attachment; filename=" + name);
    }

    /** Stores a mail from the user (R_USER_*) and delivers it, unread, to its addressee (S_USER_*). */
    private Reply sendMail(Request request) {
        String userId = me(request);
        JsonObject body = request.object();
        if (!userId.equals(str(body, "R_USER_CID"))) {
            return fail(403, "只能以自己的名义发信");
        }
        JsonObject to = server.store.find("users", "id", str(body, "S_USER_CID"));
        if (to == null) {
            return fail(400, "收件人不存在");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("CID", server.store.newId());
        for (String field : new String[]{"M_SUBJECT", "M_BODYTEXT", "R_USER_CID", "R_USER_NAME", "R_USER_CODE"}) {
            mail.addProperty(field, str(body, field));
        }
        mail.addProperty("S_USER_CID", str(to, "id"));
        mail.addProperty("S_USER_NAME", str(to, "name"));
        mail.addProperty("S_USER_CODE", str(to, "account"));
        mail.addProperty("S_DATE", now());
        mail.addProperty("M_ISFILE", false);
        mail.addProperty("M_STATUE", "已发送");
        server.store.insert("bpm_mails", mail);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("CID", server.store.newId());
        receipt.addProperty("S_CID", str(mail, "CID"));
        receipt.addProperty("UserId", str(to, "id"));
        receipt.addProperty("M_READ", false);
        server.store.insert("bpm_mail_receipts", receipt);
        return ok(true);
    }

    // ---- documents --------------------------------------------------------------------------

    /** The folders, then the files, directly in a folder (none: the top), searched by name. */
    private Reply documents(Request request) {
        me(request);
        String parent = request.query("pid");
        String key = request.query("key");
        String top = parent == null || parent.isEmpty() ? null : parent;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.store.rows("bpm_documents", d -> java.util.Objects.equals(top, str(d, "ParentCID"))
                && (contains(d, "CategoryName", key) || contains(d, "FileName", key)))) {
            JsonObject item = copy(row, "Content");
            if (item.get("EntityType").getAsInt() == 2) {
                item.addProperty("FilePath", "bpm/files/" + str(row, "CID") + "/" + str(row, "FileName"));
            }
            rows.add(item);
        }
        rows.sort(Comparator.comparing((JsonObject d) -> d.get("EntityType").getAsInt())
                .thenComparing(d -> d.has("Sequence") ? d.get("Sequence").getAsInt() : 0));
        return ok(page(request, rows));
    }

    private Reply documentFile(Request request) {
        JsonObject row = server.store.find("bpm_documents", "CID", request.param("id"));
        if (row == null || !request.param("name").equals(str(row, "FileName"))) {
            return Reply.status(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        return file(str(row, "FileName"), str(row, "Content"));
    }

    // ---- items to read ----------------------------------------------------------------------

    private static JsonObject item(String cid, String type, String title, String date) {
        JsonObject item = new JsonObject();
        item.addProperty("CID", cid);
        item.addProperty("TYPE", type);
        item.addProperty("N_TITLE", title);
        item.addProperty("N_PUB_DATE", date);
        return item;
    }

    /** The user's unread news, notices, industry news, forum posts, wage slips and other items. */
    private Reply waitScan(Request request) {
        String userId = me(request);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : server.store.rows("bpm_news", r -> true)) {
            items.add(item(str(row, "CID"), "新闻", str(row, "N_TITLE"), str(row, "C_DATE")));
        }
        for (JsonObject row : server.store.rows("bpm_notices", r -> true)) {
            JsonObject item = item(str(row, "CID"), "通知", str(row, "N_TITLE"), str(row, "N_PUB_DATE"));
            item.addProperty("n_stt", str(row, "N_STT"));
            items.add(item);
        }
        for (JsonObject row : server.store.rows("bpm_business_events", r -> true)) {
            items.add(item(str(row, "CID"), "行业动态", str(row, "N_TITLE"), str(row, "C_DATE")));
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.ROOT);
        for (JsonObject row : server.store.rows("bpm_forum_posts", r -> true)) {
            items.add(item(str(row, "titlecid"), "讨论", str(row, "title"), format.format(new Date(row.get("time").getAsLong() * 1000))));
        }
        for (JsonObject row : server.store.rows("bpm_wages", r -> userId.equals(str(r, "UserId")))) {
            items.add(item(str(row, "CID"), "工资条", str(row, "Title"), str(row, "PubDate")));
        }
        for (JsonObject row : server.store.rows("bpm_wait_scan", r -> userId.equals(str(r, "UserId")))) {
            items.add(copy(row, "UserId"));
        }
        Predicate<JsonObject> read = item -> !server.store.rows("bpm_scan_flows",
                f -> userId.equals(str(f, "itemUserCid")) && String.valueOf(str(item, "CID")).equals(str(f, "cate"))).isEmpty();
        items.removeIf(read);
        items.sort(newest("N_PUB_DATE"));
        for (int i = 0; i < items.size(); i++) {
            items.get(i).addProperty("rownum", i + 1);
        }
        return ok(page(request, items));
    }

    /** Records that the user read an item (cate: the item's id; taskcid: its type). */
    private Reply addScanFlow(Request request) {
        String userId = me(request);
        JsonObject body = request.object();
        if (!userId.equals(str(body, "itemUserCid"))) {
            return fail(403, "只能记录自己的阅读");
        }
        if (server.store.rows("bpm_scan_flows", f -> userId.equals(str(f, "itemUserCid")) && String.valueOf(str(body, "cate")).equals(str(f, "cate"))).isEmpty()) {
            JsonObject flow = body.deepCopy();
            flow.addProperty("time", now());
            server.store.insert("bpm_scan_flows", flow);
        }
        return ok(true);
    }
}
