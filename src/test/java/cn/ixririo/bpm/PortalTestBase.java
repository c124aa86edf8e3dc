package cn.ixririo.bpm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.ixririo.bpm.lib.BpmAppInitService;
import cn.ixririo.bpm.lib.CacheTask;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.kit.AppDriver;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portal as the app runs it: the stand-in server on the test data, the app's server setting
 * pointing at it, the portal started the way the Application starts it, and a user logged in
 * with the portal token the app server's login issues.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class PortalTestBase {
    protected StandInServer server;
    protected Application app;
    protected String base;

    @Before
    public void startPortal() throws Exception {
        cn.rongcloud.rce.kit.AppDriver.newProcess();
        app = RuntimeEnvironment.getApplication();
        try (InputStream in = PortalTestBase.class.getResourceAsStream(data())) {
            server = StandInServer.start(new String(in.readAllBytes(), StandardCharsets.UTF_8), 0);
        }
        base = "http://127.0.0.1:" + server.getPort();
        SPUtils.getInstance().put(Constants.COMPANY_SETTING_APP_DATA, "{\"api_url\":\"" + base + "/api\"}");
        BpmAppInitService.start(app);
        login("alice", "a1");
    }

    /** The stand-in server's data, beside this class. */
    protected String data() {
        return "portal.json";
    }

    @After
    public void stopPortal() {
        server.stop();
    }

    /** Logs in at the app server and keeps the portal tokens as the login does. */
    protected JsonObject login(String account, String password) throws IOException {
        JsonObject result = post("/api/user/login", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject("result");
        CacheTask.getInstance().cacheLoginInfo(account, result.get("grad_token").getAsString(),
                result.get("grad_refresh_token").getAsString());
        return result;
    }

    protected JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url(base + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** Runs the UI thread until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        AppDriver.waitFor(what, 30000, condition);
    }

    /** A screen's field (what it has loaded but does not show). */
    protected static Object field(Object screen, String name) {
        try {
            java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the task has no call in flight, so a screen's first load can't land after a later query. */
    protected static void settle(Object task) {
        okhttp3.Dispatcher calls = ((cn.ixririo.bpm.lib.net.BpmNetClient) field(task, "mBpmNetClient")).getHttpClient().dispatcher();
        waitFor("the screen's calls", () -> calls.runningCallsCount() == 0);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, launched as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from, intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    /** The texts of a list's rows, as shown. */
    protected static List<String> rows(RecyclerView list) {
        return AppDriver.rows(list);
    }

    protected static String text(View view) {
        return AppDriver.text(view);
    }

    /** Taps the list's row that shows the text. */
    protected static void tap(RecyclerView list, String shown) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + shown + ": " + rows(list));
    }
}
