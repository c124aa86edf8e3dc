package stubs.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Session tokens issued at login, each naming its user. */
public class Sessions {
    private final Map<String, String> users = new ConcurrentHashMap<>();

    public String create(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        users.put(token, userId);
        return token;
    }

    /** The user of a token, or null. */
    public String user(String token) {
        return token == null ? null : users.get(token);
    }

    public void remove(String token) {
        if (token != null) {
            users.remove(token);
        }
    }
}
