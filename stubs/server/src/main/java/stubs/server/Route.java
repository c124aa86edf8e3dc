package stubs.server;

import java.util.HashMap;
import java.util.Map;

/** A method and a path pattern such as /api/staffs/{id}, matched segment by segment. */
class Route {
    final String method;
    final String[] segments;
    final Handler handler;

    Route(String method, String pattern, Handler handler) {
        this.method = method;
        this.segments = split(pattern);
        this.handler = handler;
    }

    /** The path parameters when the request matches, else null. */
    Map<String, String> match(String requestMethod, String path) {
        if (!method.equals(requestMethod) && !("GET".equals(method) && "HEAD".equals(requestMethod))) {
            return null;
        }
        String[] parts = split(path);
        if (parts.length != segments.length) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            String segment = segments[i];
            if (segment.startsWith("{") && segment.endsWith("}")) {
                params.put(segment.substring(1, segment.length() - 1), parts[i]);
            } else if (!segment.equals(parts[i])) {
                return null;
            }
        }
        return params;
    }

    /** Path segments; empty ones (double slashes) are dropped, as the app sends some. */
    static String[] split(String path) {
        return java.util.Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }
}
