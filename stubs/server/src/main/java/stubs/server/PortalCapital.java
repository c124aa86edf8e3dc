package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.server.Portal.TIME;
import static stubs.server.Portal.decimal;
import static stubs.server.Portal.fail;
import static stubs.server.Portal.newest;
import static stubs.server.Portal.now;
import static stubs.server.Portal.number;
import static stubs.server.Portal.ok;
import static stubs.server.Portal.page;
import static stubs.server.Portal.required;
import static stubs.server.Portal.str;
import static stubs.server.PortalUser.self;

/**
 * The business portal's server (stand-in), part 2 continued: the capital account (balance,
 * ledger, accrued interest, transfers with an SMS code), fixed deposits (opened from the
 * balance, settled back into it after a good payment password), salary slips and the monthly
 * attendance statistics worked out from the clock-ins. Same envelope and bearer as
 * {@link Portal}; a user sees only their own account.
 *
 * <p>Data tables (times "yyyy-MM-dd HH:mm:ss", days "yyyy-MM-dd"): bpm_capital_accounts (UserId,
 * Balance, Withdrawing), bpm_capital_transactions (CID, UserId, CreatedOn, DebtorAmount,
 * CreditorAmount, Currency the balance after, Abstracts), bpm_capital_accruals (UserId,
 * AccrualDate, Accrual, Balance, Settlement, SettleAccounts), bpm_accrual_rates (From, Rate: the
 * current account's yearly rate as a fraction), bpm_fixed_deposit_terms (CID, Code, Name,
 * InterestRate in percent a year, Span in months, Status 1 offered, Position), bpm_fixed_deposits
 * (FixedDepositStatement and its UserId), bpm_salaries (SalaryDetailEntity; UserId, RegYear,
 * RegMonth), bpm_attend_groups (AttendGroupId, AttendGroupName, ShiftGroupName, OnDuty, OffDuty
 * "HH:mm"; a user's group is that of their first attendance area), bpm_attend_leaves (UserId,
 * Date, Type 请假 / 出差 days or 值班 hours, Amount), and the clock-ins of {@link PortalServices}.
 */
public class PortalCapital implements StandInServer.Module {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern(TIME);
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /** The salary slip's amounts and day counts: the app reads each as a number. */
    private static final String SALARY_NUMBERS = "UserAttend UserRealAttend OutAttend BackFactoryDay BackFamilyDay AskDay "
            + "OndutyDay AddDay NigtyDay WorkSalary PostSalary PostionSalary YearSalary BackFamilySalary QualitySalary "
            + "OddSalary OndutyCareSalary CareDaySalary CareSalary DayAttend WorkerMod PieceDay DaySalary DaySalaryCount "
            + "PieceSalary LeaveSalary EateDaySalary BasicSalary CertSalary PerformanceScore PerfSalary OnWorkSalary "
            + "AddWorkSalary NigtySalary SpecialSalary EateSalary OutsideSalary RealOutsideSalary BusMoney HouseSalary "
            + "OtherMoney PowerSalary SubsidySalary ShouldSalary SellSalary SafeMoney AccumuSalary PersonBasicSalary "
            + "OtherSalary PersonTaxSalary LoveMoney IssuedSalary UserMoney";
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        String capital = "/bpm/api/Capital/";
        server.route("GET", capital + "GetAccountBalance", r -> ok(account(self(r, r.query("id"))).get("Balance")));
        server.route("GET", capital + "GetWithdrawingAmount", r -> ok(account(self(r, r.query("id"))).get("Withdrawing")));
        server.route("GET", capital + "GetAccrualRate", r -> { Portal.me(r); return ok(currentRate()); });
        server.route("GET", capital + "GetAccrualTotal", this::accrualTotal);
        server.route("GET", capital + "GetTransactionDetailList", this::transactions);
        server.route("GET", capital + "GetAccrualDetailPage", this::accruals);
        server.route("POST", capital + "SendVerifyCodeTransferAccount", this::sendTransferCode);
        server.route("POST", capital + "AddTransferAccount", this::transfer);
        server.route("GET", "/bpm/api/Workflow/GetProcessTask", this::processTask);
        String deposit = "/bpm/api/FixedDeposit/";
        server.route("GET", deposit + "GetFixedDepositVoucherPage", this::deposits);
        server.route("GET", deposit + "GetFixedDepositTermOptionAll", this::terms);
        server.route("GET", deposit + "GetFixedDepositDetailViewModelById", r -> ok(withExpiry(myDeposit(r, r.query("id")))));
        server.route("POST", deposit + "AddFixedDeposit", this::openDeposit);
        server.route("POST", deposit + "AddFixedDepositStatement", this::settleDeposit);
        server.route("GET", "/hr/api/SalaryReport/GetUserMonthSalary", this::salary);
        String clockIn = "/sa/api/ClockIn/";
        server.route("GET", clockIn + "GetMonthlySummary_Mobile", this::monthlySummary);
        server.route("GET", clockIn + "GetDailyStatistics_Mobile", this::dailyStatistics);
        server.route("GET", clockIn + "GetClockInTime_Mobile", this::dayClockIns);
    }

    private static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    // ---- the current account --------------------------------------------------------------------

    /** The user's account, opened empty on first use. */
    private JsonObject account(JsonObject user) {
        JsonObject account = server.store.find("bpm_capital_accounts", "UserId", str(user, "id"));
        if (account == null) {
            account = new JsonObject();
            account.addProperty("UserId", str(user, "id"));
            account.addProperty("Balance", 0);
            account.addProperty("Withdrawing", 0);
            server.store.insert("bpm_capital_accounts", account);
        }
        return account;
    }

    /** Moves money into (positive) or out of (negative) the account and writes the ledger line. */
    private void book(JsonObject user, double amount, String what) {
        JsonObject account = account(user);
        double balance = money(account.get("Balance").getAsDouble() + amount);
        account.addProperty("Balance", balance);
        JsonObject line = new JsonObject();
        line.addProperty("CID", server.store.newId());
        line.addProperty("UserId", str(user, "id"));
        line.addProperty("CreatedOn", now());
        line.addProperty("DebtorAmount", amount < 0 ? money(-amount) : 0);
        line.addProperty("CreditorAmount", amount > 0 ? money(amount) : 0);
        line.addProperty("Currency", balance);
        line.addProperty("Abstracts", what);
        server.store.insert("bpm_capital_transactions", line);
    }

    private double currentRate() {
        List<JsonObject> rates = server.store.rows("bpm_accrual_rates", r -> String.valueOf(str(r, "From")).compareTo(LocalDate.now().toString()) <= 0);
        rates.sort(newest("From"));
        return rates.isEmpty() ? 0 : rates.get(0).get("Rate").getAsDouble();
    }

    /** Whether a time's day lies in [begin, end] ("null" or empty: open). */
    private static boolean within(String time, String begin, String end) {
        String day = String.valueOf(time).substring(0, Math.min(10, String.valueOf(time).length()));
        return (begin == null || begin.isEmpty() || begin.equals("null") || day.compareTo(begin) >= 0)
                && (end == null || end.isEmpty() || end.equals("null") || day.compareTo(end) <= 0);
    }

    private Reply accrualTotal(Request request) {
        String userId = str(self(request, request.query("id")), "id");
        double total = 0;
        for (JsonObject row : server.store.rows("bpm_capital_accruals", a -> userId.equals(str(a, "UserId")))) {
            total += row.get("Accrual").getAsDouble();
        }
        return ok(money(total));
    }

    /** The ledger in the date range, newest first: a plain list of the query's page. */
    private Reply transactions(Request request) {
        String userId = str(self(request, request.query("id")), "id");
        List<JsonObject> rows = server.store.rows("bpm_capital_transactions", t -> userId.equals(str(t, "UserId"))
                && within(str(t, "CreatedOn"), request.query("begin"), request.query("end")));
        rows.sort(newest("CreatedOn"));
        return ok(page(request, rows).get("data"));
    }

    private Reply accruals(Request request) {
        String userId = str(self(request, request.query("id")), "id");
        List<JsonObject> rows = server.store.rows("bpm_capital_accruals", a -> userId.equals(str(a, "UserId"))
                && within(str(a, "AccrualDate"), request.query("begin"), request.query("end")));
        rows.sort(newest("AccrualDate"));
        return ok(page(request, rows));
    }

    private Reply sendTransferCode(Request request) {
        PortalUser.issueCode(server, self(request, str(request.object(), "fromUserId")), "transfer", null);
        return ok(true);
    }

    /** Moves an amount to a colleague's account, with the code last sent to the payer. */
    private Reply transfer(Request request) {
        JsonObject body = request.object();
        JsonObject from = self(request, str(body, "fromUserId"));
        JsonObject to = server.store.find("users", "id", str(body, "toUserId"));
        if (to == null || str(to, "id").equals(str(from, "id"))) {
            return fail(400, "请选择收款人");
        }
        double amount = money(decimal(str(body, "amount")));
        if (!(amount > 0)) {
            return fail(400, "转账金额须大于0");
        }
        if (!PortalUser.checkCode(server, str(from, "id"), "transfer", null, str(body, "code"))) {
            return fail(400, "验证码错误或已过期");
        }
        if (amount > account(from).get("Balance").getAsDouble()) {
            return fail(400, "余额不足");
        }
        String remark = str(body, "remark") == null || str(body, "remark").isEmpty() ? "" : "：" + str(body, "remark");
        book(from, -amount, "转账给" + str(to, "name") + remark);
        book(to, amount, str(from, "name") + "转入" + remark);
        return ok(true);
    }

    private Reply processTask(Request request) {
        Portal.me(request);
        JsonObject process = required(server.store.find("bpm_workflow_processes", "PROCESSNAME", request.query("processName")), "流程");
        return ok(str(process, "INITIATEID"));
    }

    // ---- fixed deposits -------------------------------------------------------------------------

    private static JsonObject withExpiry(JsonObject deposit) {
        JsonObject copy = Portal.copy(deposit, "UserId");
        copy.addProperty("Expire", now().compareTo(str(deposit, "ExpireTime")) >= 0);
        return copy;
    }

    private JsonObject myDeposit(Request request, String id) {
        String userId = Portal.me(request);
        JsonObject deposit = required(server.store.find("bpm_fixed_deposits", "CID", id), "存单");
        if (!userId.equals(str(deposit, "UserId"))) {
            throw new Reply.Failure(fail(403, "只能查看自己的存单"));
        }
        return deposit;
    }

    private Reply deposits(Request request) {
        String userId = str(self(request, request.query("userId")), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject deposit : server.store.rows("bpm_fixed_deposits", d -> userId.equals(str(d, "UserId")))) {
            rows.add(withExpiry(deposit));
        }
        rows.sort(newest("CreateTime"));
        return ok(page(request, rows));
    }

    private Reply terms(Request request) {
        Portal.me(request);
        List<JsonObject> rows = server.store.rows("bpm_fixed_deposit_terms", t -> number(str(t, "Status"), 1) == 1);
        rows.sort(Comparator.comparing((JsonObject t) -> number(str(t, "Position"), 0)));
        return ok(rows);
    }

    /** Opens a deposit for a term with money from the current account. */
    private Reply openDeposit(Request request) {
        JsonObject body = request.object();
        JsonObject user = self(request, str(body, "userId"));
        JsonObject term = server.store.find("bpm_fixed_deposit_terms", "CID", str(body, "fixedDepositTermCID"));
        if (term == null || number(str(term, "Status"), 1) != 1) {
            return fail(400, "请选择存款期限");
        }
        double amount = money(decimal(str(body, "amount")));
        if (!(amount > 0)) {
            return fail(400, "存入金额须大于0");
        }
        if (amount > account(user).get("Balance").getAsDouble()) {
            return fail(400, "余额不足");
        }
        String userId = str(user, "id");
        LocalDateTime opened = LocalDateTime.now();
        JsonObject deposit = new JsonObject();
        deposit.addProperty("CID", server.store.newId());
        deposit.addProperty("UserId", userId);
        deposit.addProperty("IDCard", str(user, "account"));
        deposit.addProperty("FixedDepositNo", str(user, "account") + "-" + (server.store.rows("bpm_fixed_deposits", d -> userId.equals(str(d, "UserId"))).size() + 1) + "-" + str(term, "Code"));
        deposit.addProperty("DocNo", str(deposit, "CID"));
        deposit.addProperty("Amount", amount);
        deposit.addProperty("CreateTime", opened.format(DATE_TIME));
        deposit.addProperty("CreaterId", userId);
        deposit.addProperty("FixedDepositTermCID", str(term, "CID"));
        deposit.addProperty("FixedDepositTermName", str(term, "Name"));
        deposit.add("FixedInterestRate", term.get("InterestRate"));
        deposit.addProperty("DepositType", 1);
        deposit.add("Span", term.get("Span"));
        deposit.addProperty("ExpireTime", opened.plusMonths(term.get("Span").getAsLong()).format(DATE_TIME));
        deposit.addProperty("Settlement", false);
        server.store.insert("bpm_fixed_deposits", deposit);
        book(user, -amount, "活期转定期 " + str(deposit, "FixedDepositNo"));
        return ok(str(deposit, "CID"));
    }

    /**
     * Settles a deposit back into the current account, once a good payment password has been
     * given: at its term's rate when due (and the current rate for the days past it), else at
     * the current rate for the days it was held.
     */
    private Reply settleDeposit(Request request) {
        JsonObject body = request.object();
        JsonObject user = self(request, str(body, "userId"));
        JsonObject deposit = myDeposit(request, str(body, "cid"));
        if ("true".equals(str(deposit, "Settlement"))) {
            return fail(409, "该存单已结算");
        }
        if (!PortalUser.takeVerified(server, str(user, "id"), "payment_checked")) {
            return fail(403, "请先验证支付密码");
        }
        LocalDateTime today = LocalDateTime.now();
        LocalDateTime expire = LocalDateTime.parse(str(deposit, "ExpireTime"), DATE_TIME);
        double amount = deposit.get("Amount").getAsDouble();
        double rate = currentRate();
        boolean due = !today.isBefore(expire);
        LocalDateTime from = due ? expire : LocalDateTime.parse(str(deposit, "CreateTime"), DATE_TIME);
        double fixed = due ? money(amount * deposit.get("FixedInterestRate").getAsDouble() / 100 * deposit.get("Span").getAsDouble() / 12) : 0;
        double overstep = money(amount * rate * ChronoUnit.DAYS.between(from, today) / 365);
        deposit.addProperty("Settlement", true);
        deposit.addProperty("SettlementDocNo", server.store.newId());
        deposit.addProperty("SettlementTime", today.format(DATE_TIME));
        deposit.addProperty("SettleType", due ? 1 : 2);
        deposit.addProperty("FixedAccrual", fixed);
        deposit.addProperty("OverstepInterestRate", rate * 100);
        deposit.addProperty("OverstepAccrual", overstep);
        book(user, amount + fixed + overstep, "定期结算 " + str(deposit, "FixedDepositNo"));
        return ok(str(deposit, "SettlementDocNo"));
    }

    // ---- salary ----------------------------------------------------------------------------------

    private Reply salary(Request request) {
        String userId = str(self(request, request.query("UserId")), "id");
        int year = number(request.query("RegYear"), 0);
        int month = number(request.query("RegMonth"), 0);
        JsonArray slips = new JsonArray();
        for (JsonObject row : server.store.rows("bpm_salaries", s -> userId.equals(str(s, "UserId"))
                && number(str(s, "RegYear"), -1) == year && number(str(s, "RegMonth"), -1) == month)) {
            JsonObject slip = row.deepCopy();
            for (String field : SALARY_NUMBERS.split(" ")) {
                if (!slip.has(field) || slip.get(field).isJsonNull()) {
                    slip.addProperty(field, 0);
                }
            }
            slips.add(slip);
        }
        return ok(slips);
    }

    // ---- attendance statistics ----------------------------------------------------------------------

    private JsonObject group(String userId) {
        JsonObject area = server.store.rows("bpm_attend_areas", a -> !a.has("UserIds") || a.get("UserIds").toString().contains("\"" + userId + "\""))
                .stream().findFirst().orElse(null);
        JsonObject group = area == null ? null : server.store.find("bpm_attend_groups", "AttendGroupId", str(area, "AttendGroupId"));
        return required(group != null ? group : server.store.rows("bpm_attend_groups", g -> true).stream().findFirst().orElse(null), "考勤组");
    }

    /** The user's clock-ins of a day, earliest first. */
    private List<JsonObject> clockIns(String userId, LocalDate day) {
        List<JsonObject> rows = server.store.rows("bpm_clockins", c -> userId.equals(str(c, "UserId"))
                && String.valueOf(str(c, "ClockInTime")).startsWith(day.toString()));
        rows.sort(Comparator.comparing((JsonObject c) -> str(c, "ClockInTime")));
        return rows;
    }

    private static LocalTime timeOf(JsonObject clockIn) {
        return LocalDateTime.parse(str(clockIn, "ClockInTime"), DATE_TIME).toLocalTime();
    }

    private static boolean workday(LocalDate day) {
        return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    /** A day's figures against the group's shift; null for a weekend day with nothing on it. */
    private JsonObject day(String userId, JsonObject group, LocalDate day) {
        List<JsonObject> ins = clockIns(userId, day);
        List<JsonObject> leaves = server.store.rows("bpm_attend_leaves", l -> userId.equals(str(l, "UserId")) && day.toString().equals(str(l, "Date")));
        if (!workday(day) && ins.isEmpty() && leaves.isEmpty()) {
            return null;
        }
        LocalTime on = LocalTime.parse(str(group, "OnDuty"));
        LocalTime off = LocalTime.parse(str(group, "OffDuty"));
        JsonObject row = new JsonObject();
        row.addProperty("AttendGroupName", str(group, "AttendGroupName"));
        row.addProperty("ShiftGroupName", str(group, "ShiftGroupName"));
        row.addProperty("DateStr", day.toString());
        row.addProperty("WeekName", WEEK[day.getDayOfWeek().getValue() - 1]);
        row.addProperty("AttendDays", ins.isEmpty() ? 0 : 1);
        LocalTime first = ins.isEmpty() ? null : timeOf(ins.get(0));
        LocalTime last = ins.size() < 2 ? null : timeOf(ins.get(ins.size() - 1));
        row.addProperty("AttendanceTimeDescribe", first == null ? "未打卡" : first.format(HOUR_MINUTE) + (last == null ? " 缺下班卡" : "-" + last.format(HOUR_MINUTE)));
        boolean late = first != null && first.isAfter(on);
        row.addProperty("BeLateNumber", late ? 1 : 0);
        row.addProperty("BeLateTime", late ? ChronoUnit.MINUTES.between(on, first) : 0);
        boolean early = last != null && last.isBefore(off);
        row.addProperty("LeaveEarlyNumber", early ? 1 : 0);
        row.addProperty("LeaveEarlyTime", early ? ChronoUnit.MINUTES.between(last, off) : 0);
        row.addProperty("WorkOvertime", last != null && last.isAfter(off) ? Math.round(ChronoUnit.MINUTES.between(off, last) / 6.0) / 10.0 : 0);
        for (String[] kind : new String[][]{{"请假", "Leave"}, {"出差", "BusinessTrip"}, {"值班", "BeOnDutyHour"}}) {
            row.addProperty(kind[1], leaves.stream().filter(l -> kind[0].equals(str(l, "Type"))).mapToDouble(l -> l.get("Amount").getAsDouble()).sum());
        }
        row.addProperty("HoursLeave", 0);
        row.addProperty("InTheExtendedPeriodNumber", 0);
        return row;
    }

    private List<JsonObject> days(String userId, LocalDate from, LocalDate to) {
        JsonObject group = group(userId);
        List<JsonObject> rows = new ArrayList<>();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            JsonObject row = day(userId, group, day);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(String.valueOf(text).trim());
        } catch (RuntimeException e) {
            throw new Reply.Failure(fail(400, "日期格式应为 yyyy-MM-dd: " + text));
        }
    }

    private Reply dailyStatistics(Request request) {
        String userId = str(self(request, request.query("userId")), "id");
        return ok(days(userId, date(request.query("startDateTime")), date(request.query("endDateTime"))));
    }

    /** The month's totals; the days to attend are its weekdays. */
    private Reply monthlySummary(Request request) {
        String userId = str(self(request, request.query("userId")), "id");
        YearMonth month;
        try {
            month = YearMonth.parse(String.valueOf(request.query("queryDate")).trim());
        } catch (RuntimeException e) {
            return fail(400, "月份格式应为 yyyy-MM");
        }
        JsonObject summary = new JsonObject();
        int mustAttend = 0;
        for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()); day = day.plusDays(1)) {
            mustAttend += workday(day) ? 1 : 0;
        }
        summary.addProperty("MustAttend", mustAttend);
        String[][] sums = {{"AttendDays", "ActualAttend"}, {"WorkOvertime", "WorkOvertime"}, {"BeLateNumber", "BeLateNumber"},
                {"BeLateTime", "BeLateTime"}, {"LeaveEarlyNumber", "LeaveEarlyNumber"}, {"LeaveEarlyTime", "LeaveEarlyTime"},
                {"BeOnDutyHour", "BeOnDutyHour"}, {"BusinessTrip", "BusinessTrip"}, {"Leave", "Leave"}, {"Leave", "Total"}};
        List<JsonObject> days = days(userId, month.atDay(1), month.atEndOfMonth());
        for (String[] sum : sums) {
            summary.addProperty(sum[1], days.stream().mapToDouble(d -> d.get(sum[0]).getAsDouble()).sum());
        }
        summary.addProperty("HoursLeave", 0);
        summary.addProperty("InTheExtendedPeriodNumber", 0);
        return ok(summary);
    }

    /** A day's clock-ins: the first is the arrival, the last (of two or more) the leaving. */
    private Reply dayClockIns(Request request) {
        String userId = str(self(request, request.query("userId")), "id");
        LocalDate day = date(request.query("queryDate"));
        JsonObject group = group(userId);
        List<JsonObject> ins = clockIns(userId, day);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < ins.size(); i++) {
            JsonObject clockIn = ins.get(i);
            LocalTime time = timeOf(clockIn);
            boolean arrival = i == 0;
            boolean leaving = i > 0 && i == ins.size() - 1;
            String result = arrival && time.isAfter(LocalTime.parse(str(group, "OnDuty"))) ? "迟到"
                    : leaving && time.isBefore(LocalTime.parse(str(group, "OffDuty"))) ? "早退" : "正常";
            JsonObject row = new JsonObject();
            row.addProperty("AttendDate", day.toString());
            row.addProperty("AttendTime2", WEEK[day.getDayOfWeek().getValue() - 1]);
            row.addProperty("ClockInTime", time.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            row.addProperty("ClockInResult", result);
            row.addProperty("ClockInResultExplain", arrival ? "上班打卡" : leaving ? "下班打卡" : "打卡");
            for (String field : new String[]{"Longitude", "Latitude"}) {
                JsonElement value = clockIn.get(field);
                row.addProperty(field, value == null || value.isJsonNull() ? "" : value.getAsString());
            }
            row.addProperty("InRange", number(str(clockIn, "InRange"), 0));
            row.addProperty("RecordType", 0);
            rows.add(row);
        }
        return ok(rows);
    }
}
