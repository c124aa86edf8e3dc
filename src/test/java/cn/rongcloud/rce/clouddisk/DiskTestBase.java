package cn.rongcloud.rce.clouddisk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager;
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper;
import cn.rongcloud.rce.clouddisk.assist.download.service.CloudDiskDownloadService;
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper;
import cn.rongcloud.rce.clouddisk.assist.upload.service.CloudDiskUploadService;
import cn.rongcloud.rce.clouddisk.ui.activity.CloudDiskHomeActivity;
import cn.rongcloud.rce.kit.AppDriver;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import io.rong.imkit.RongIM;

import stubs.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud disk as the app runs it: the stand-in server on the test data, the server setting
 * pointing at it, the task layer set up and the cloud disk's task registered as RceApp does, and
 * a user logged in through AuthTask.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public abstract class DiskTestBase {
    protected StandInServer server;
    protected BaseApp app;

    /** The test data (a resource beside this class). */
    protected String data() {
        return "disk.json";
    }

    /** The test data as the server gets it. */
    protected String prepare(String data) {
        return data;
    }

    @Before
    public void startDisk() throws Exception {
        cn.rongcloud.rce.kit.AppDriver.newProcess();
        app = (BaseApp) RuntimeEnvironment.getApplication();
        newProcess();
        try (InputStream in = DiskTestBase.class.getResourceAsStream(data())) {
            server = StandInServer.start(prepare(new String(in.readAllBytes(), StandardCharsets.UTF_8)), 0);
        }
        String api = "http://127.0.0.1:" + server.getPort() + "/api";
        SPUtils.getInstance().put(Constants.COMPANY_SETTING_APP_DATA, "{\"api_url\":\"" + api + "\"}");
        SPUtils.getInstance().put("dir_file_sort", 1);
        // What RceApp does at start: the task layer on the app server, the feature config, and
        // the cloud disk's task registered.
        HttpClientHelper http = new HttpClientHelper(app, api, new RceInterceptor(app));
        TaskManager.getInstance().init(app);
        TaskManager.getInstance().getTaskDispatcher().setHttpClientHelper(http);
        FeatureConfigManager.init(app, http, TaskManager.getInstance().getTaskDispatcher());
        AtomicBoolean config = new AtomicBoolean();
        FeatureConfigManager.getInstance().syncConfigFromServer(new Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo result) {
                config.set(true);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
        waitFor("the feature config", config::get);
        TaskManager.getInstance().registerTask(CloudDiskTask.getInstance());
        // The system hands a bound service's binder to the one who binds it.
        services.clear();
        for (Class<? extends Service> type : Arrays.asList(CloudDiskDownloadService.class, CloudDiskUploadService.class)) {
            Service service = Robolectric.setupService(type);
            services.add(service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), service.onBind(null));
        }
        // As on a device, whose runtime names its HTTP agent.
        System.setProperty("http.agent", "Dalvik/2.1.0");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(ConnectivityManager.TYPE_WIFI);
        login("alice", "a1");
    }

    /** What a new app process starts from: no transfer service bound, no database open yet. */
    private static void newProcess() throws Exception {
        for (Object helper : Arrays.asList(DownloadHelper.Companion.get(), UploadHelper.Companion.get())) {
            Field binder = helper.getClass().getDeclaredField("mBinder");
            binder.setAccessible(true);
            binder.set(helper, null);
            Field listeners = helper.getClass().getDeclaredField("mListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(helper)).clear();
        }
        Field db = CloudDiskDbManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** The network the device is on (a ConnectivityManager TYPE_). */
    protected void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The transfer services of this test's process (download, upload). */
    private static final List<Service> services = new ArrayList<>();

    /** Hands each command sent to a transfer service to it, as the system does on its main thread. */
    private static void deliverServiceCommands() {
        Intent command;
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            for (Service service : services) {
                if (command.getComponent() != null && command.getComponent().getClassName().equals(service.getClass().getName())) {
                    service.onStartCommand(command, 0, 0);
                }
            }
        }
    }

    protected CloudDiskHomeActivity home;
    private static long lastTap;

    /** Opens the cloud disk as the work tab does, then my personal folder, and waits for its rows. */
    protected RecyclerView openMine() {
        tap(openHome(), "Alice");
        waitFor("my folder", () -> names(topList(home, R.id.disk_file_list_view)).size() == 3);
        return topList(home, R.id.disk_file_list_view);
    }

    /** Opens the cloud disk as the work tab does and waits for my entries. */
    protected RecyclerView openHome() {
        return openHomeWith(6);
    }

    /** Opens the cloud disk and waits for that many rows (group titles and entries). */
    protected RecyclerView openHomeWith(int rows) {
        home = launch(CloudDiskHomeActivity.class);
        RecyclerView entries = home.findViewById(R.id.home_file_list_view);
        waitFor("the entries", () -> rows(entries).size() == rows);
        return entries;
    }

    /** Taps an item of the home screen's option menu (recycle bin, share manager, favourites). */
    protected void menu(int item) {
        home.findViewById(R.id.disk_right_action_two).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @After
    public void stopDisk() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).destroy();
            } catch (RuntimeException alreadyGone) {
                // e.g. a screen that finished itself
            }
        }
        screens.clear();
        RongIM.getInstance().logout();
        for (Service service : services) {
            service.onDestroy();
        }
        server.stop();
    }

    protected void login(String account, String password) {
        AppDriver.login(account, password);
    }

    /** The server's row of a document. */
    protected JsonObject doc(String docid) {
        return server.store.find("disk_docs", "docid", docid);
    }

    /** The server's row of the (not deleted) document of that name in the folder. */
    protected JsonObject child(String parent, String name) {
        List<JsonObject> rows = server.store.rows("disk_docs", d -> d.has("parent") && !d.get("parent").isJsonNull()
                && d.get("parent").getAsString().equals(parent) && d.get("name").getAsString().equals(name) && !d.has("deleted_time"));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs the UI thread until the condition holds (answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverServiceCommands();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (AssertionError notYet) {
                // e.g. the list is not shown yet
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** The screens this test opened, closed when it ends as they would be when the app is. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** Closes the screen as the system does when the user leaves it. */
    protected static void close(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The next screen the activity started, launched as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from, intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    /** The list of the folder shown on top of a cloud disk screen. */
    protected static RecyclerView topList(FragmentActivity activity, int listId) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            View view = fragments.get(i).getView();
            if (view != null && view.findViewById(listId) != null) {
                return view.findViewById(listId);
            }
        }
        throw new AssertionError("no list shown");
    }

    /** The texts of a list's rows, as shown. */
    protected static List<String> rows(RecyclerView list) {
        return AppDriver.rows(list);
    }

    /** The names of a list's rows (their first text). */
    protected static List<String> names(RecyclerView list) {
        rows(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(firstText(list.getChildAt(i)));
        }
        return names;
    }

    private static String firstText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return "";
    }

    protected static String text(View view) {
        return AppDriver.text(view);
    }

    /** The row of the list that shows the text. */
    protected static View row(RecyclerView list, String shown) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + shown + ": " + rows(list));
    }

    protected static void tap(RecyclerView list, String shown) {
        row(list, shown).performClick();
    }

    /** Opens the action sheet of a row and taps the action of that name. */
    protected static void action(RecyclerView list, String shown, int optionId, String actionName) {
        row(list, shown).findViewById(optionId).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), actionName);
    }

    /** In the folder picker: alice's own disk, its folder Projects, saved there. */
    protected static void saveIntoProjects(FragmentActivity picker) {
        RecyclerView entries = picker.findViewById(R.id.cm_home_list_view);
        waitFor("my entries", () -> names(entries).contains("Alice"));
        tap(entries, "Alice");
        waitFor("my folders", () -> names(topList(picker, R.id.folder_file_list_view)).equals(Arrays.asList("Projects")));
        tap(topList(picker, R.id.folder_file_list_view), "Projects");
        waitFor("Projects", () -> rows(topList(picker, R.id.folder_file_list_view)).toString().contains("没有可选的文件夹"));
        tapText((View) topList(picker, R.id.folder_file_list_view).getParent(), "保存到此处");
    }

    /** Clicks the view that shows exactly the text (or its clickable parent). */
    protected static void tapText(View root, String shown) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        View view = find(root, shown);
        assertTrue("nothing shows " + shown + " in " + text(root), view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String shown) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a button that ignores a tap within half a second of the last one (a time kept across
     * tests, whose clocks start again).
     */
    protected static void slowTap(View button) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(1000, lastTap + 1000 - SystemClock.elapsedRealtime())));
        lastTap = SystemClock.elapsedRealtime();
        button.performClick();
    }

    /** "+" then "new folder" in the folder shown, and the name typed and confirmed. */
    protected void newFolder(String name) {
        slowTap(home.findViewById(R.id.disk_create_action));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建文件夹");
        enterName(name);
    }

    /** Types into the name dialog (new folder, rename) and confirms. */
    protected static void enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.dialog_input);
        input.setText(name);
        dialog.findViewById(R.id.dialog_button_right).performClick();
    }

    /** Confirms the latest yes/no dialog. */
    protected static void confirm() {
        ((CustomDialog) ShadowDialog.getLatestDialog()).mButtonRight.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
