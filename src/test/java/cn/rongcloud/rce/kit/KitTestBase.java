package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.KitTaskCaches;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imkit.RongIM;
import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat add-ons as the app runs them: the stand-in server on the test data (kit.json), the
 * server setting pointing at it, the feature config loaded, the kit's providers and every task set
 * up by RceApp as the splash does, and alice logged in through AuthTask with her IM connected.
 * Others (bob, carol...) reach her and read what came for them through the IM relay.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KitTestBase {
    protected StandInServer server;
    protected RceApp app;
    protected String base;

    @Before
    public void startKit() throws IOException {
        AppDriver.newProcess();
        app = (RceApp) RuntimeEnvironment.getApplication();
        try (InputStream in = KitTestBase.class.getResourceAsStream("kit.json")) {
            server = StandInServer.start(new String(in.readAllBytes(), StandardCharsets.UTF_8), 0);
        }
        base = "http://127.0.0.1:" + server.getPort();
        SPUtils.getInstance().put(Constants.COMPANY_SETTING_APP_DATA, "{\"api_url\":\"" + base + "/api\"}");
        SPUtils.getInstance().put(Constants.COMPANY_SETTING_HAS_SET, true);
        AppDriver.appConfig(app, base);
        ProviderConfig.init(app);
        ActivityLifecycleManager.getInstance().init(app);
        LockManager.getInstance().init(app);
        app.initApp();
        KitTaskCaches.forget();
        login("alice", "a1");
        AppDriver.waitUntil("the IM connection", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // The IM client keeps each user's messages while the process lives: alice starts afresh.
        RongIMClient.getInstance().clearConversations(null, Conversation.ConversationType.values());
    }

    @After
    public void stopKit() {
        RongIM.getInstance().logout();
        server.stop();
    }

    private void login(String account, String password) {
        AppDriver.login(account, password);
    }

    /** What the relay holds for the user: each message as sent, its content decoded. */
    protected List<JsonObject> inbox(String userId) {
        List<JsonObject> messages = new ArrayList<>();
        synchronized (server.store) {
            for (JsonObject row : server.store.rows("im_inbox", r -> userId.equals(r.get("userId").getAsString()))) {
                JsonObject message = row.getAsJsonObject("message").deepCopy();
                message.add("content", new JsonParser().parse(message.get("content").getAsString()));
                messages.add(message);
            }
        }
        return messages;
    }

    /** Waits until the relay holds that many messages for the user and returns them. */
    protected List<JsonObject> waitForInbox(String userId, int count) {
        AppDriver.waitUntil(count + " messages for " + userId, () -> inbox(userId).size() >= count);
        return inbox(userId);
    }

    /** Sends, as another user, a message through the relay (the content as its encoded JSON). */
    protected void sendAs(String account, String password, int conversationType, String targetId, String objectName,
                          String content) throws IOException {
        OkHttpClient http = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        JsonObject login = new JsonObject();
        login.addProperty("account", account);
        login.addProperty("password", password);
        String token;
        try (Response response = http.newCall(new Request.Builder().url(base + "/api/user/login")
                .post(RequestBody.create(json, login.toString())).build()).execute()) {
            token = new JsonParser().parse(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("result").get("token").getAsString();
        }
        JsonObject message = new JsonObject();
        message.addProperty("conversationType", conversationType);
        message.addProperty("targetId", targetId);
        message.addProperty("objectName", objectName);
        message.addProperty("content", content);
        http.newCall(new Request.Builder().url(base + "/im/send").header("X-IM-Token", token)
                .post(RequestBody.create(json, message.toString())).build()).execute().close();
    }

    /** Taps the row, button or item that shows the text, in the screen or its dialogs. */
    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), text);
            }
        }
        assertNotNull("nothing shows " + text + " in " + AppDriver.texts(activity), view);
        tapView(view);
    }

    /** Taps the view, or the list row or clickable parent that holds it. */
    protected static void tapView(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (v.hasOnClickListeners()) {
                AppDriver.tap(v);
                return;
            }
        }
        AppDriver.tap(view);
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    protected static void waitForText(Activity activity, String text) {
        AppDriver.waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> AppDriver.texts(activity).contains(text));
    }

    /** Starts the screen the app asks for next (an implicit one as the system resolves it), of the given class. */
    protected static Activity next(Class<? extends Activity> type) {
        AppDriver.waitUntil("the next screen", AppDriver::screenStarted);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent.getComponent() == null) {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
            intent.setClassName(info.packageName, info.name);
        }
        Activity next = AppDriver.start(intent);
        if (!type.isInstance(next)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next.getClass().getSimpleName());
        }
        return next;
    }

    /** Opens the conversation with bob, as the conversation list does. */
    protected Activity chatWithBob() {
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, "u2", "Bob Li");
        return next(ConversationActivity.class);
    }

    /** Taps a plugin of the extension bar. */
    protected static void plugin(Activity chat, String title) {
        if (find(chat.getWindow().getDecorView(), title) == null) {
            tap(chat, "+");
        }
        tap(chat, title);
    }

    protected Intent intent(Class<? extends Activity> type) {
        return new Intent(app, type);
    }
}
