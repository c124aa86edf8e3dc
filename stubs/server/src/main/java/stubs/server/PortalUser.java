package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Portal.contains;
import static stubs.server.Portal.fail;
import static stubs.server.Portal.me;
import static stubs.server.Portal.now;
import static stubs.server.Portal.ok;
import static stubs.server.Portal.page;
import static stubs.server.Portal.required;
import static stubs.server.Portal.str;

/**
 * The business portal's server (stand-in), part 2: the user's account security (bound phone,
 * login, gesture and payment passwords), the SMS codes they rest on, and bank cards. Same
 * envelope and bearer as {@link Portal}; a user acts only on their own account.
 *
 * <p>No SMS goes out: a code is kept in bpm_verify_codes (UserId, Purpose, Phone, Code, SentAt,
 * VerifiedAt, times in ms) and printed on the server's output. A code is good for five minutes
 * and once. A password that is changed without a code in the request (gesture, payment) or a
 * phone rebound is accepted only within ten minutes of a good code for it, once.
 *
 * <p>Data tables: users (the app server's; login password in password, bound phone in mobile),
 * bpm_user_security (UserId, GesturePassword, PaymentPassword), bpm_banks (CID, ID, BankName),
 * bpm_bank_cards (CID, USER_CID, USER_CODE, USER_NAME, BANK_NAME, BANK_USER_NAME, BANK_CARD_NO,
 * BANK_FULL_NAME, IsDefault, Effective, CreatedOn). Written here: bpm_verify_codes.
 */
public class PortalUser implements StandInServer.Module {
    static final long CODE_MS = 5 * 60 * 1000;
    static final long VERIFIED_MS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        String uc = "/uc/api/User/";
        server.route("GET", uc + "GetUserById", this::account);
        server.route("POST", uc + "SendVerifyCodeBindingPhone", r -> send(r, "bind_phone", null));
        server.route("POST", uc + "ValidateVerifyCodeBindingPhone", r -> validate(r, "bind_phone"));
        server.route("POST", uc + "SendVerifyCodeBindingNewPhone", r -> send(r, "new_phone", str(r.object(), "phone")));
        server.route("PUT", uc + "UpdateBindingPhoneByVerifyCode", this::rebindPhone);
        server.route("POST", uc + "SendVerifyCodeLoginPassword", this::sendLoginCode);
        server.route("PUT", uc + "UpdateLoginPasswordByVerifyCode", this::changeLoginPassword);
        String bpm = "/bpm/api/User/";
        for (String[] kind : new String[][]{{"GesturePassword", "gesturePassword"}, {"PaymentPassword", "paymentPassword"}}) {
            String purpose = kind[1];
            server.route("POST", bpm + "Validate" + kind[0], r -> checkPassword(r, purpose));
            server.route("POST", bpm + "SendVerifyCode" + kind[0], r -> send(r, purpose, null));
            server.route("POST", bpm + "ValidateVerifyCode" + kind[0], r -> validate(r, purpose));
            server.route("PUT", bpm + "Update" + kind[0] + "ByVerifyCode", r -> changePassword(r, purpose));
        }
        server.route("GET", bpm + "GetBankDataPage", r -> { me(r); return ok(page(r, server.store.rows("bpm_banks", b -> contains(b, "BankName", r.query("key"))))); });
        server.route("POST", bpm + "AddUserBankCard", this::addCard);
        server.route("GET", bpm + "GetUserBankCardPage", this::cards);
        server.route("PUT", bpm + "UpdateUserBankCardDefault", this::defaultCard);
        server.route("DELETE", bpm + "DeleteUserBankCard", this::deleteCard);
    }

    // ---- who asks, codes ----------------------------------------------------------------------

    /** The bearer's user row, when the body's (or query's) user id names them; else 403. */
    static JsonObject self(Request request, String userId) {
        String me = me(request);
        if (!me.equals(userId)) {
            throw new Reply.Failure(fail(403, "只能操作自己的账户"));
        }
        return required(request.server.store.find("users", "id", me), "用户");
    }

    /** Issues a new code for the purpose to the phone (none: the bound one) and "sends" it. */
    static void issueCode(StandInServer server, JsonObject user, String purpose, String phone) {
        String to = phone != null ? phone : str(user, "mobile");
        if (to == null || to.trim().isEmpty()) {
            throw new Reply.Failure(fail(400, "未绑定手机号"));
        }
        String userId = str(user, "id");
        for (JsonObject old : server.store.rows("bpm_verify_codes", c -> userId.equals(str(c, "UserId")) && purpose.equals(str(c, "Purpose")))) {
            server.store.remove("bpm_verify_codes", old);
        }
        JsonObject code = new JsonObject();
        code.addProperty("UserId", userId);
        code.addProperty("Purpose", purpose);
        code.addProperty("Phone", to.trim());
        code.addProperty("Code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        code.addProperty("SentAt", System.currentTimeMillis());
        server.store.insert("bpm_verify_codes", code);
        System.out.println("stand-in SMS to " + to + ": " + str(code, "Code") + " (" + purpose + ")");
    }

    private static JsonObject codeRow(StandInServer server, String userId, String purpose) {
        List<JsonObject> rows = server.store.rows("bpm_verify_codes", c -> userId.equals(str(c, "UserId")) && purpose.equals(str(c, "Purpose")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** True when the code is the one last sent for the purpose (to the phone, if named), unused and recent; it is then used. */
    static boolean checkCode(StandInServer server, String userId, String purpose, String phone, String code) {
        JsonObject row = codeRow(server, userId, purpose);
        if (row == null || row.has("VerifiedAt") || code == null || !code.trim().equals(str(row, "Code"))
                || (phone != null && !phone.trim().equals(str(row, "Phone")))
                || System.currentTimeMillis() - row.get("SentAt").getAsLong() > CODE_MS) {
            return false;
        }
        row.addProperty("VerifiedAt", System.currentTimeMillis());
        return true;
    }

    /** Takes a recent good code for the purpose, once; false when there is none. */
    static boolean takeVerified(StandInServer server, String userId, String purpose) {
        JsonObject row = codeRow(server, userId, purpose);
        if (row == null || !row.has("VerifiedAt") || System.currentTimeMillis() - row.get("VerifiedAt").getAsLong() > VERIFIED_MS) {
            return false;
        }
        server.store.remove("bpm_verify_codes", row);
        return true;
    }

    private Reply send(Request request, String purpose, String phone) {
        JsonObject user = self(request, str(request.object(), "userId"));
        issueCode(server, user, purpose, phone);
        return ok(true);
    }

    private Reply validate(Request request, String purpose) {
        JsonObject body = request.object();
        self(request, str(body, "userId"));
        return ok(checkCode(server, str(body, "userId"), purpose, null, str(body, "code")));
    }

    // ---- phone and login password ---------------------------------------------------------------

    private Reply account(Request request) {
        JsonObject user = self(request, request.query("id"));
        JsonObject account = new JsonObject();
        account.addProperty("Id", str(user, "id"));
        account.addProperty("UserName", str(user, "account"));
        account.addProperty("PhoneNumber", str(user, "mobile"));
        account.addProperty("PhoneNumberConfirmed", str(user, "mobile") != null);
        account.addProperty("Email", str(user, "email"));
        return ok(account);
    }

    /** Binds a new phone: its own code, after a good code to the phone bound so far. */
    private Reply rebindPhone(Request request) {
        JsonObject body = request.object();
        JsonObject user = self(request, str(body, "userId"));
        String phone = str(body, "phone");
        if (!checkCode(server, str(user, "id"), "new_phone", phone, str(body, "code"))) {
            return fail(400, "验证码错误或已过期");
        }
        if (!takeVerified(server, str(user, "id"), "bind_phone")) {
            return fail(403, "请先验证原绑定手机");
        }
        user.addProperty("mobile", phone.trim());
        return ok(true);
    }

    private Reply sendLoginCode(Request request) {
        JsonObject body = request.object();
        JsonObject user = self(request, str(body, "userId"));
        if (!String.valueOf(str(body, "phone")).equals(str(user, "mobile"))) {
            return fail(400, "手机号与绑定手机号不一致");
        }
        issueCode(server, user, "login_password", null);
        return ok(true);
    }

    private Reply changeLoginPassword(Request request) {
        JsonObject body = request.object();
        JsonObject user = self(request, str(body, "userId"));
        String password = str(body, "password");
        if (password == null || password.length() < 6 || password.length() > 16) {
            return fail(400, "密码长度6-16位");
        }
        if (!checkCode(server, str(user, "id"), "login_password", str(body, "phone"), str(body, "code"))) {
            return fail(400, "验证码错误或已过期");
        }
        user.addProperty("password", password);
        return ok(true);
    }

    // ---- gesture and payment passwords ------------------------------------------------------------

    private JsonObject security(String userId) {
        JsonObject row = server.store.find("bpm_user_security", "UserId", userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("UserId", userId);
            server.store.insert("bpm_user_security", row);
        }
        return row;
    }

    /** Compares with the stored password; a good payment password allows one settlement in the next ten minutes. */
    private Reply checkPassword(Request request, String purpose) {
        JsonObject body = request.object();
        String userId = str(self(request, str(body, "userId")), "id");
        String stored = str(security(userId), purpose.substring(0, 1).toUpperCase(Locale.ROOT) + purpose.substring(1));
        boolean good = stored != null && stored.equals(str(body, purpose));
        if (good && purpose.equals("paymentPassword")) {
            JsonObject mark = new JsonObject();
            mark.addProperty("UserId", userId);
            mark.addProperty("Purpose", "payment_checked");
            mark.addProperty("VerifiedAt", System.currentTimeMillis());
            for (JsonObject old : server.store.rows("bpm_verify_codes", c -> userId.equals(str(c, "UserId")) && "payment_checked".equals(str(c, "Purpose")))) {
                server.store.remove("bpm_verify_codes", old);
            }
            server.store.insert("bpm_verify_codes", mark);
        }
        return ok(good);
    }

    private Reply changePassword(Request request, String purpose) {
        JsonObject body = request.object();
        String userId = str(self(request, str(body, "userId")), "id");
        String password = str(body, purpose);
        if (password == null || password.isEmpty()) {
            return fail(400, "密码不能为空");
        }
        if (!takeVerified(server, userId, purpose)) {
            return fail(403, "请先通过短信验证码验证");
        }
        security(userId).addProperty(purpose.substring(0, 1).toUpperCase(Locale.ROOT) + purpose.substring(1), password);
        return ok(true);
    }

    // ---- bank cards ---------------------------------------------------------------------------

    private Reply addCard(Request request) {
        JsonObject card = new JsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> field : request.object().entrySet()) {
            card.add(field.getKey().toUpperCase(Locale.ROOT), field.getValue());
        }
        JsonObject user = self(request, str(card, "USER_CID"));
        if (server.store.find("bpm_banks", "BankName", str(card, "BANK_NAME")) == null) {
            return fail(400, "没有这个开户银行");
        }
        String number = String.valueOf(str(card, "BANK_CARD_NO")).replace(" ", "");
        if (!number.matches("\\d{4,}") || str(card, "BANK_USER_NAME") == null || str(card, "BANK_USER_NAME").trim().isEmpty()) {
            return fail(400, "请检查开户名和银行卡号");
        }
        String userId = str(user, "id");
        card.addProperty("BANK_CARD_NO", number);
        card.addProperty("CID", server.store.newId());
        card.addProperty("USER_CODE", str(user, "account"));
        card.addProperty("USER_NAME", str(user, "name"));
        card.addProperty("IsDefault", server.store.rows("bpm_bank_cards", c -> userId.equals(str(c, "USER_CID"))).isEmpty());
        card.addProperty("Effective", true);
        card.addProperty("CreatedOn", now());
        card.addProperty("CreatedBy", userId);
        server.store.insert("bpm_bank_cards", card);
        return ok(str(card, "CID"));
    }

    private Reply cards(Request request) {
        String userId = str(self(request, request.query("userId")), "id");
        List<JsonObject> cards = new ArrayList<>(server.store.rows("bpm_bank_cards", c -> userId.equals(str(c, "USER_CID"))));
        cards.sort((a, b) -> Boolean.compare(b.get("IsDefault").getAsBoolean(), a.get("IsDefault").getAsBoolean()));
        return ok(page(request, cards));
    }

    private JsonObject myCard(Request request, String cid) {
        String userId = me(request);
        JsonObject card = required(server.store.find("bpm_bank_cards", "CID", cid), "银行卡");
        if (!userId.equals(str(card, "USER_CID"))) {
            throw new Reply.Failure(fail(403, "只能操作自己的银行卡"));
        }
        return card;
    }

    private Reply defaultCard(Request request) {
        JsonObject card = myCard(request, str(request.object(), "CID"));
        for (JsonObject other : server.store.rows("bpm_bank_cards", c -> str(card, "USER_CID").equals(str(c, "USER_CID")))) {
            other.addProperty("IsDefault", other == card);
        }
        return ok(true);
    }

    private Reply deleteCard(Request request) {
        return ok(server.store.remove("bpm_bank_cards", myCard(request, request.query("id"))));
    }
}
