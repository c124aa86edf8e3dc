package stubs.amap;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Not part of the map SDK: how the map stand-ins (place search, and the address of a location
 * fix) reach the stand-in server's place endpoints, /api/places/... (stubs/server Places).
 *
 * The server is the app's one server setting. The app saves it with blankj
 * SPUtils.getInstance(), that is in the SharedPreferences file "spUtils", under the key
 * "new_company_setting_app_data", as JSON whose field api_url is the app server base (for
 * example http://127.0.0.1:8080/api); the place endpoints are api_url + "/places/...".
 */
public final class PlaceServer {
    private static final String PREFERENCES = "spUtils";
    private static final String SETTING = "new_company_setting_app_data";

    /** One background thread for the requests of every map stand-in. */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "stand-in places");
            thread.setDaemon(true);
            return thread;
        }
    });

    private PlaceServer() {
    }

    /**
     * GETs api_url + "/places/" + endpoint with the query, and returns the JSON object answered.
     * Fails when no server is set, the server can't be reached or answers other than 200.
     */
    public static JSONObject get(Context context, String endpoint, Map<String, String> query, int timeoutMillis)
            throws IOException, JSONException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String setting = preferences.getString(SETTING, "");
        String base = setting.isEmpty() ? "" : new JSONObject(setting).optString("api_url", "");
        if (base.isEmpty()) {
            throw new IOException("no server is set");
        }
        Uri.Builder uri = Uri.parse(base.replaceAll("/+$", "") + "/places/" + endpoint).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("places/" + endpoint + " answered " + status);
            }
            return new JSONObject(read(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
