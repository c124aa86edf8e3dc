package com.syratix.ecim.meeting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rce.base.utils.LogicUtils;
import cn.rongcloud.rce.kit.AppDriver;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;
import com.syratix.ecim.meeting.ui.join.MeetingJoinActivity;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meetings as the app runs them: the stand-in server on the test data (meeting.json: alice u1,
 * bob u2, carol u3, two devices), the start's work done as RceApp does it (task layer, HTTP
 * client of the app server, feature config, MeetingTask registered), and alice logged in with
 * her IM client connected. The other users act through the server as their own apps would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public abstract class MeetingTestBase {
    protected BaseApp app;
    protected StandInServer server;
    protected String base;

    @Before
    public void startApp() throws Exception {
        cn.rongcloud.rce.kit.AppDriver.newProcess();
        app = (BaseApp) RuntimeEnvironment.getApplication();
        try (InputStream in = MeetingTestBase.class.getResourceAsStream("meeting.json")) {
            server = StandInServer.start(new String(in.readAllBytes(), StandardCharsets.UTF_8), 0);
        }
        base = "http://127.0.0.1:" + server.getPort();
        shadowOf(app).grantPermissions(Const.MEETING_PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // Each test is a new start of the app in the same JVM: the task registry starts anew.
        Field context = TaskManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(TaskManager.getInstance(), null);
        Field tasks = TaskManager.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        ((List<?>) tasks.get(TaskManager.getInstance())).clear();
        // The guard against quick second taps keeps the last tap's time, which a new start forgets.
        Field lastClick = LogicUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // What RceApp does: the app server's client and feature config, then every task.
        HttpClientHelper http = new HttpClientHelper(app, base + "/api", new RceInterceptor(app));
        TaskManager.getInstance().getTaskDispatcher().setHttpClientHelper(http);
        FeatureConfigManager.init(app, http, TaskManager.getInstance().getTaskDispatcher());
        boolean[] done = new boolean[1];
        FeatureConfigManager.getInstance().syncConfigFromServer(new Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo configInfo) {
                done[0] = true;
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
        waitFor("the feature config", () -> done[0]);
        ActivityLifecycleManager.getInstance().init(app);
        TaskManager.getInstance().init(app);
        TaskManager.getInstance().registerTask(MeetingTask.getInstance());
        AppDriver.login("alice", "alice123");
        waitFor("alice's IM", () -> "u1".equals(RongIM.getInstance().getCurrentUserId()));
    }

    @After
    public void stopApp() {
        CONTROLLERS.clear();
        STOPPED.clear();
        RongIM.getInstance().logout();
        MeetingViewModel.getInstance().setInMeeting(false);
        MeetingViewModel.getInstance().clear();
        VideoViewManager.getInstance().clear();
        server.stop();
    }

    /** Another user's app, by its session at the app server. */
    protected class Peer {
        final String cookie;

        Peer(String account, String password) throws IOException {
            Request request = new Request.Builder().url(base + "/api/user/login").post(RequestBody.create(
                    MediaType.parse("application/json"), "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}")).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                cookie = response.header("Set-Cookie").split(";")[0];
            }
        }

        /** Calls the server; the answer's envelope (code, msg, result). */
        public JsonObject call(String path, String json) throws IOException {
            Request.Builder request = new Request.Builder().url(base + "/api" + path).header("Cookie", cookie);
            if (json != null) {
                request.post(RequestBody.create(MediaType.parse("application/json"), json));
            }
            try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
                return new JsonParser().parse(response.body().string()).getAsJsonObject();
            }
        }

        public JsonObject ok(String path, String json) throws IOException {
            JsonObject answer = call(path, json);
            assertEquals(answer.toString(), 10000, answer.get("code").getAsInt());
            return answer;
        }
    }

    /** Reserves a meeting through the server as the peer does; its number. */
    protected String reserve(Peer host, String subject, long start, String memberUids) throws IOException {
        return host.ok("/conference/reserve", "{\"subject\":\"" + subject + "\",\"compereUid\":\"\",\"startDt\":" + start
                + ",\"endDt\":" + (start + 3600_000L) + ",\"memberUids\":[" + memberUids + "],\"createGroup\":false,\"comment\":\"\"}")
                .getAsJsonObject("result").get("roomId").getAsString();
    }

    /** Alice joins the meeting by its number (microphone and speaker on, camera off): the meeting screen. */
    protected MeetingCenterActivity joinAsAlice(String roomId) {
        MeetingJoinActivity join = launch(MeetingJoinActivity.class,
                new Intent(app, MeetingJoinActivity.class).putExtra(Const.MEETING_ROOM_ID, roomId));
        click(join, R.id.join_meeting);
        return follow(join, MeetingCenterActivity.class);
    }

    protected static StaffInfo staff(String userId, String name) {
        return new Gson().fromJson("{\"user_id\":\"" + userId + "\",\"name\":\"" + name + "\"}", StaffInfo.class);
    }

    /** A picker's answer: the picked staff. */
    protected static Intent picked(StaffInfo... staff) {
        ArrayList<StaffInfo> list = new ArrayList<>();
        for (StaffInfo info : staff) {
            list.add(info);
        }
        return new Intent().putParcelableArrayListExtra(Const.SELECTED_CONTACTS, list);
    }

    /** Runs the UI thread until the condition holds (answers come on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        AppDriver.waitFor(what, 10000, condition);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    private static final java.util.Set<Activity> STOPPED = new java.util.HashSet<>();

    /** The screen leaves the foreground (covered, or finished and gone), as the system does it. */
    protected static void stop(Activity activity, boolean destroy) {
        ActivityController<?> controller = CONTROLLERS.get(activity);
        if (STOPPED.add(activity)) {
            controller.pause().stop();
        }
        if (destroy) {
            controller.destroy();
            CONTROLLERS.remove(activity);
        }
    }

    /**
     * The screen of the type the activity starts next (waiting for it; pickers asked for before
     * are passed over), launched as the system would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor("a screen started from " + from, () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        ActivityController<?> covered = STOPPED.contains(from) ? null : CONTROLLERS.get(from);
        if (covered != null) {
            covered.pause();
        }
        T started = launch(type, next[0]);
        if (covered != null) {
            covered.stop();
            STOPPED.add(from);
        }
        return started;
    }

    /** Taps the view, as a user does (after the app's guard against quick second taps). */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertNotNull(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    /** A button of the meeting screen's bottom bar (the member rows use the same ids). */
    protected static View bar(Activity meeting, int id) {
        return meeting.findViewById(R.id.bottom_operate_container).findViewById(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of a list's rows, as shown. */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty() && ((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    text.append(text.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}
