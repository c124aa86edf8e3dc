package stubs.server;

import com.google.gson.JsonObject;

/**
 * The screen-projection server's receiver check, which the app asks at the feature config's
 * projection_screen.api_url ({server}/screenprojection/ by default): the "receivers" table of the
 * data, one row a receiver with its code, the addresses it listens on ("ip1,ip2") and its type and
 * capabilities. The app then opens a control session to an address on the receiver's port 8190.
 * <ul>
 * <li>GET /screenprojection/receiver?devicecode=: {code: 0, data: {deviceinfo: {devicetype, ips,
 * devicecap}}} for the receiver with that code; {code: 404, msg} when none has it, {code: 400, msg}
 * when no code is given.</li>
 * </ul>
 */
public class ScreenProjection implements StandInServer.Module {
    static final int FOUND = 0;
    static final int BAD_REQUEST = 400;
    static final int NOT_FOUND = 404;

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/screenprojection/receiver", this::receiver);
    }

    private Reply receiver(Request request) {
        String code = request.query("devicecode");
        if (code == null || code.trim().isEmpty()) {
            return answer(BAD_REQUEST, "devicecode is required", null);
        }
        JsonObject row = request.server.store.find("receivers", "code", code.trim());
        if (row == null) {
            return answer(NOT_FOUND, "no receiver has the code " + code.trim(), null);
        }
        JsonObject device = new JsonObject();
        device.addProperty("devicetype", row.has("devicetype") ? row.get("devicetype").getAsInt() : 0);
        device.addProperty("ips", row.get("ips").getAsString());
        device.addProperty("devicecap", row.has("devicecap") ? row.get("devicecap").getAsInt() : 0);
        JsonObject data = new JsonObject();
        data.add("deviceinfo", device);
        return answer(FOUND, "ok", data);
    }

    private static Reply answer(int code, String msg, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        return Reply.json(body);
    }
}
