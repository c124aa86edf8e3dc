package cn.rongcloud.rce.kit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.widget.UserAgreementDialog;
import cn.rongcloud.rce.kit.ui.SplashActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.LoginInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a user would (used by the tests and by the StartApp host):
 * starts the screens the app starts, runs the main thread while the server answers, types,
 * taps, and reads what a screen shows.
 */
public final class AppDriver {
    private static final long TIMEOUT_MS = 30000;

    private AppDriver() {
    }

    /**
     * Makes the next launch a new start of the app, as in a new process: the task registry, the
     * IM event bus, the IM client's store observers and the IM kit's info providers, which outlive
     * a test's app in the JVM, forget the earlier app's tasks, screens and providers.
     */
    public static void newProcess() {
        try {
            forgetEarlierApp();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void forgetEarlierApp() throws ReflectiveOperationException {
        Field context = TaskManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(TaskManager.getInstance(), null);
        Field tasks = TaskManager.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        ((List<?>) tasks.get(TaskManager.getInstance())).clear();
        Field subscriptions = io.rong.eventbus.EventBus.class.getDeclaredField("subscriptions");
        subscriptions.setAccessible(true);
        ((List<?>) subscriptions.get(io.rong.eventbus.EventBus.getDefault())).clear();
        Field storeObservers = RongIMClient.class.getDeclaredField("storeObservers");
        storeObservers.setAccessible(true);
        ((List<?>) storeObservers.get(RongIMClient.getInstance())).clear();
        RongIM.setUserInfoProvider(null, false);
        RongIM.setGroupInfoProvider(null, false);
        // FileProvider keeps the first app's file roots; each test has its own app and files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the launcher as the home screen does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no screen " + intent.getComponent(), e);
        }
    }

    /** Loads the feature config from the app server at base, as the server setting does. */
    public static void appConfig(RceApp app, String base) {
        AtomicBoolean config = new AtomicBoolean();
        app.appConfig(base + "/api", new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean result) {
                config.set(true);
            }
        });
        waitUntil("the feature config", config::get);
    }

    /** Runs the main thread, its clock going on, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main thread, its clock standing, until the condition holds (network answers arrive
     * on other threads) or the time is up.
     */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of a list's rows, as shown (laid out 480 wide). */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    /** The texts a view shows, its visible children's joined by spaces. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    /** Lets the main thread and the server's answers run for a while (its clock too). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True once the app has asked for a new screen. */
    public static boolean screenStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Waits for the app to ask for its next screen and starts it. */
    public static Activity next() {
        waitUntil("the next screen", AppDriver::screenStarted);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The user agreement dialog while it shows, else null. */
    public static UserAgreementDialog agreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof UserAgreementDialog && dialog.isShowing() ? (UserAgreementDialog) dialog : null;
    }

    /** Taps "agree" in the user agreement dialog. */
    public static void agree() {
        tap(agreement().findViewById(cn.rongcloud.rce.base.R.id.tv_agreement_agree));
    }

    /** Enters the server's host and port, ticks the policy and confirms. */
    public static void setServer(Activity serverSetting, String host, String port) {
        type(serverSetting, cn.rongcloud.rce.kit.R.id.app_server_url, host);
        type(serverSetting, cn.rongcloud.rce.kit.R.id.app_port, port);
        ((CheckBox) serverSetting.findViewById(cn.rongcloud.rce.kit.R.id.policy_checkbox)).setChecked(true);
        tap(serverSetting.findViewById(cn.rongcloud.rce.kit.R.id.confirm_action_button));
    }

    /** Enters account and password and taps login. */
    public static void login(Activity login, String account, String password) {
        type(login, cn.rongcloud.rce.kit.R.id.rce_login_account, account);
        type(login, cn.rongcloud.rce.kit.R.id.rce_login_password, password);
        tap(login.findViewById(cn.rongcloud.rce.kit.R.id.rce_login_button));
    }

    /** Logs in through AuthTask as the login screen does, and waits for it to succeed. */
    public static void login(String account, String password) {
        AtomicBoolean done = new AtomicBoolean();
        AuthTask.getInstance().login(account, password, new Callback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                done.set(true);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                throw new AssertionError("login failed: " + errorCode);
            }
        });
        waitUntil("the login", done::get);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the screen shows: its window's, then those of the dialogs showing over it. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            boolean hidden = edit.getTransformationMethod() instanceof PasswordTransformationMethod;
            texts.add("[" + (edit.length() == 0 ? edit.getHint() : hidden ? "***" : edit.getText()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** What the server answers for the page that the screen's web view loads. */
    public static String page(Activity screen) {
        WebView web = webView(screen.getWindow().getDecorView());
        waitUntil("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        return fetch(shadowOf(web).getLastLoadedUrl());
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof WebView) && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    /** What the server answers at the address, as a browser would fetch it. */
    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(url, e);
        }
    }
}
