package com.syratix.ecim.screenprojection;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bjnet.project.sender.BJCastSender;
import com.bjnet.project.sender.PlayMode;
import com.bjnet.project.sender.Resolution;
import com.bjnet.project.sender.TranType;
import com.syratix.ecim.screenprojection.screen.ScreenFloatService;
import com.syratix.ecim.screenprojection.screen.ScreenProjectionService;
import com.syratix.ecim.screenprojection.ui.ScreenSenderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.task.ServerSettingTask;
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.utils.LogicUtils;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Casting the screen to a receiver found by its code, through ScreenSenderActivity as a user
 * drives it. The stand-in server answers the receiver check from the data's receivers; the
 * receiver's control port (8190, fixed by the app) is a socket the test listens on. Robolectric
 * runs no service by itself, so the test plays the system: it runs the services the screen starts
 * and hands their binders to the bindings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ScreenSenderActivityTest {
    private static final String DATA = "{\"receivers\": ["
            + "{\"code\": \"2468\", \"devicetype\": 1, \"ips\": \"127.0.0.1\", \"devicecap\": 0},"
            + "{\"code\": \"1357\", \"devicetype\": 1, \"ips\": \"127.0.0.2,127.0.0.1\", \"devicecap\": 0},"
            + "{\"code\": \"9999\", \"devicetype\": 1, \"ips\": \"127.0.0.2,127.0.0.3\", \"devicecap\": 0}]}";
    /**
     * The history key is read from the app's own constants, so the test reads and seeds the same
     * preference entry the screen uses.
     */
    private static final String HISTORY_KEY =
            com.syratix.ecim.screenprojection.Constants.INSTANCE.getSP_SCREEN_PROJECT_CODE_HISTORY();

    private Application app;
    private StandInServer server;
    private ServerSocket receiver;
    private ScreenSenderActivity activity;
    private ServiceController<ScreenProjectionService> projectionService;
    private ServiceController<ScreenFloatService> floatService;
    /**
     * Set when the app calls start on the fake projection; tests call its onStop to end the
     * capture as the system would.
     */
    private IMediaProjectionCallback projectionCallback;

    @Before
    public void setUp() throws Exception {
        cn.rongcloud.rce.kit.AppDriver.newProcess();
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(DATA, 0);
        // SO_REUSEADDR only takes effect if set before bind; it lets each test rebind port 8190
        // soon after the previous test closed it.
        receiver = new ServerSocket();
        receiver.setReuseAddress(true);
        receiver.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8190));
        // What RceApp does at the start: the server setting, the HTTP client, the feature config
        // and the task.
        SPUtils.getInstance().put(Constants.COMPANY_SETTING_APP_DATA,
                "{\"api_url\": \"http://127.0.0.1:" + server.getPort() + "/api\"}");
        HttpClientHelper http = new HttpClientHelper(app, ServerSettingTask.getInstance().getAppServer(),
                new RceInterceptor(app));
        TaskManager.getInstance().init(app);
        TaskManager.getInstance().getTaskDispatcher().setHttpClientHelper(http);
        FeatureConfigManager.init(app, http, TaskManager.getInstance().getTaskDispatcher());
        // Only onSuccess counts the latch down, so a failed sync ends in waitFor's 30-second
        // timeout rather than a hang.
        CountDownLatch synced = new CountDownLatch(1);
        FeatureConfigManager.getInstance().syncConfigFromServer(new cn.rongcloud.rce.lib.Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo configInfo) {
                synced.countDown();
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
        // waitFor idles the main looper, so callbacks posted there are delivered while it waits.
        waitFor(() -> synced.getCount() == 0);
        TaskManager.getInstance().registerTask(ScreenProjectionTask.getInstance());

        ShadowSettings.setCanDrawOverlays(true);
        // The static field outlives single tests in the same JVM, so it is reset to 0 before each
        // one.
        setField(LogicUtils.class, null, "sLastClickTime", 0L);
        projectionService = Robolectric.buildService(ScreenProjectionService.class).create();
        floatService = Robolectric.buildService(ScreenFloatService.class).create();
        // onBind gets null; the binder is then registered for the explicit intent of each service.
        bindTo(ScreenProjectionService.class, projectionService.get().onBind(null));
        bindTo(ScreenFloatService.class, floatService.get().onBind(null));
    }

    @After
    public void tearDown() throws IOException {
        // The cast is stopped through the manager before the services are destroyed and the
        // sockets closed.
        BJCastSenderManager().stopScreenProjectService(app);
        projectionService.destroy();
        floatService.destroy();
        receiver.close();
        server.stop();
    }

    @Test
    public void castsToTheReceiverOfTheCodeAndStopsOnTheSameButton() throws Exception {
        open(ConnectivityManager.TYPE_WIFI);
        Socket session = castTo("2468");

        assertEquals("结束投屏", text(R.id.screenActionTv));
        assertTrue(view(R.id.screenActionLl).isSelected());
        assertFalse(view(R.id.screenInputCodeEt).isEnabled());
        assertNotNull(overlay());

        click(R.id.screenActionLl);

        // A read of -1 means the sender closed its end of the receiver connection.
        assertEquals(-1, session.getInputStream().read());
        assertFalse(BJCastSender.getInstance().haveShareSession());
        assertEquals("开始投屏", text(R.id.screenActionTv));
        assertTrue(view(R.id.screenInputCodeEt).isEnabled());
        assertEquals("", text(R.id.screenInputCodeEt));
        // Only the float service is recorded as stopped here; getNextStoppedService returns the
        // oldest recorded stop.
        assertEquals(ScreenFloatService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void anUnknownCodeShowsTheScreensMessage() {
        open(ConnectivityManager.TYPE_WIFI);
        ((EditText) view(R.id.screenInputCodeEt)).setText("0000");
        click(R.id.screenActionLl);
        // The dialog appears only after the server answers, so it is waited for instead of checked
        // at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        assertMessage("投屏失败", app.getString(R.string.rsp_screen_call_error_message));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("开始投屏", text(R.id.screenActionTv));
    }

    @Test
    public void theSettingsAreKeptAndGoToTheSender() throws Exception {
        // The settings are stored as display strings and must reach the sender as enum values,
        // with "8M" becoming 8000000.
        ConfigHelper.INSTANCE.setTranType("UDP");
        ConfigHelper.INSTANCE.setPlayerMode("实时模式");
        ConfigHelper.INSTANCE.setResolution("1280*720");
        ConfigHelper.INSTANCE.setBitrate("8M");
        open(ConnectivityManager.TYPE_WIFI);
        castTo("2468");

        BJCastSender sender = BJCastSender.getInstance();
        // The sender's chosen settings sit in private fields, so they are read by reflection.
        assertEquals("UDP", field(sender, "mTranType").toString());
        assertEquals("REALTIME", field(sender, "mPlayMode").toString());
        assertEquals("RESOLUTION_720P", field(sender, "mResolution").toString());
        assertEquals(8000000, field(sender, "mBitrate"));
    }

    @Test
    public void theCodesCastToBeforeAreOfferedNewestFirst() throws Exception {
        // The stored history "1111,2468" shows in that order, so child 1 is 2468. Casting to it
        // moves it to the front as "2468,1111", with no duplicate.
        SPUtils.getInstance().put(HISTORY_KEY, "1111,2468");
        open(ConnectivityManager.TYPE_WIFI);
        RecyclerView history = (RecyclerView) view(R.id.codeHistoryRv);
        // A detached RecyclerView creates no children until it is measured and laid out.
        layout(history);
        assertEquals(2, history.getChildCount());

        history.getChildAt(1).performClick();
        assertEquals("2468", text(R.id.screenInputCodeEt));
        click(R.id.screenActionLl);
        // Only the start is awaited here; the history is already rewritten once the cast has
        // started.
        castStarted();

        assertEquals("2468,1111", SPUtils.getInstance().getString(HISTORY_KEY, ""));
        layout(history);
        assertEquals("2468", ((TextView) history.getChildAt(0).findViewById(R.id.screenCode)).getText().toString());
    }

    @Test
    public void whenAnAddressOfTheReceiverDoesNotAnswerTheNextIsTried() throws Exception {
        open(ConnectivityManager.TYPE_WIFI);
        castTo("1357");

        assertEquals("结束投屏", text(R.id.screenActionTv));
    }

    @Test
    public void whenNoAddressOfTheReceiverAnswersTheScreenSaysSo() {
        open(ConnectivityManager.TYPE_WIFI);
        ((EditText) view(R.id.screenInputCodeEt)).setText("9999");
        click(R.id.screenActionLl);
        // The code is known, so consent is still asked for; the failure comes only after no
        // address answers.
        castStarted();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        assertMessage("投屏失败", app.getString(R.string.rsp_screen_call_error_message));
        assertFalse(BJCastSender.getInstance().haveShareSession());
        assertEquals("开始投屏", text(R.id.screenActionTv));
        assertTrue(view(R.id.screenInputCodeEt).isEnabled());
        assertEquals("", text(R.id.screenInputCodeEt));
    }

    @Test
    public void whenTheSystemEndsTheCaptureTheCastStops() throws Exception {
        open(ConnectivityManager.TYPE_WIFI);
        Socket session = castTo("2468");

        // Ends the capture through the callback the app gave to start, as the system does when it
        // revokes the capture.
        projectionCallback.onStop();
        idle();

        assertEquals(-1, session.getInputStream().read());
        assertEquals("开始投屏", text(R.id.screenActionTv));
        assertTrue(view(R.id.screenInputCodeEt).isEnabled());
    }

    @Test
    public void aSecondStartOfTheServicesKeepsTheCastAndOneBubble() throws Exception {
        open(ConnectivityManager.TYPE_WIFI);
        castTo("2468");

        // startId 2 is a second start of already running services; the session must survive it and
        // no second bubble may appear.
        projectionService.get().onStartCommand(new Intent(app, ScreenProjectionService.class), 0, 2);
        floatService.get().onStartCommand(new Intent(app, ScreenFloatService.class), 0, 2);

        assertTrue(BJCastSender.getInstance().haveShareSession());
        assertEquals(1, overlays().size());
    }

    @Test
    public void aTapOnTheBubbleBringsTheScreenBackOnce() {
        ActivityLifecycleManager.getInstance().init(app);
        Robolectric.buildActivity(Activity.class).setup();
        // A task whose base is a plain Activity gives the app a running task for the bubble's tap
        // to bring forward.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, Activity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        floatService.get().onStartCommand(new Intent(app, ScreenFloatService.class), 0, 1);

        View bubble = overlay();
        // A down and an up at the same point with no time between them form a tap.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals(ScreenSenderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The null check proves one tap starts the screen exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLookupNeedsACodeWifiAndTheOverlayPermission() {
        open(ConnectivityManager.TYPE_WIFI);
        click(R.id.screenActionLl);
        assertEquals(app.getString(R.string.rsp_device_code_empty), ShadowToast.getTextOfLatestToast());

        // With overlay drawing denied, the click opens the settings screen first; after it
        // returns, permission is granted and the consent request (1002) follows without another
        // click.
        ShadowSettings.setCanDrawOverlays(false);
        ((EditText) view(R.id.screenInputCodeEt)).setText("2468");
        click(R.id.screenActionLl);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Peek leaves the request in place for the get below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        network(ConnectivityManager.TYPE_MOBILE);
        click(R.id.screenActionLl);
        // On a mobile network the click shows the Wi-Fi dialog and asks for no consent.
        assertMessage("未连接 Wi-Fi", app.getString(R.string.rsp_error_wifi_content));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void settingsThatAreNotKnownFallBack() {
        // With nothing stored the defaults are TCP, NORMAL, 1080P and 2000000. Unknown values give
        // TCP, MEDIA (not the NORMAL default), 720P and 4000000.
        assertEquals(TranType.TCP, ConfigHelper.INSTANCE.getTranType());
        assertEquals(PlayMode.NORMAL, ConfigHelper.INSTANCE.getPlayerMode());
        assertEquals(Resolution.RESOLUTION_1080P, ConfigHelper.INSTANCE.getResolution());
        assertEquals(2000000, ConfigHelper.INSTANCE.getBitrate());

        ConfigHelper.INSTANCE.setTranType("QUIC");
        ConfigHelper.INSTANCE.setPlayerMode("?");
        ConfigHelper.INSTANCE.setResolution("3840*2160");
        ConfigHelper.INSTANCE.setBitrate("3M");
        assertEquals(TranType.TCP, ConfigHelper.INSTANCE.getTranType());
        assertEquals(PlayMode.MEDIA, ConfigHelper.INSTANCE.getPlayerMode());
        assertEquals(Resolution.RESOLUTION_720P, ConfigHelper.INSTANCE.getResolution());
        assertEquals(4000000, ConfigHelper.INSTANCE.getBitrate());
    }

    // ---- the user and the system -------------------------------------------------------------

    /** Opens the screen on a network of the given type. */
    private void open(int networkType) {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(ScreenSenderActivity.class).setup().get();
        network(networkType);
    }

    private void network(int networkType) {
        // The active network is replaced and CONNECTIVITY_ACTION is sent so the screen's receiver
        // notices; the idle delivers the broadcast.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Types the code, starts the cast, consents, and returns the session the receiver accepted. */
    private Socket castTo(String code) throws Exception {
        ((EditText) view(R.id.screenInputCodeEt)).setText(code);
        click(R.id.screenActionLl);
        castStarted();
        // The receiver's answer comes while the main looper runs the sender's posts (a failed
        // address moves on to the next one there), so the wait idles between short accepts.
        receiver.setSoTimeout(100);
        Socket[] session = new Socket[1];
        waitFor(() -> {
            try {
                session[0] = receiver.accept();
                return true;
            } catch (SocketTimeoutException e) {
                return false;
            } catch (IOException e) {
                // BooleanSupplier cannot throw checked exceptions, so any other I/O failure is
                // rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        });
        // The connection is accepted before the sender records its session, so the session is
        // waited for separately.
        waitFor(() -> BJCastSender.getInstance().haveShareSession());
        return session[0];
    }

    /**
     * After the receiver was looked up: consents to the capture, then runs the services started,
     * as the system does, before it connects their bindings (the next idle).
     */
    private void castStarted() {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // 1002 is the request code the screen uses for the capture consent, and this test expects
        // that code.
        assertEquals(1002, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, projection());
        Intent started;
        // Robolectric only records startService calls, so each recorded start is drained here.
        // Each matching service is run with startId 1, and other components are skipped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(ScreenProjectionService.class.getName())) {
                projectionService.get().onStartCommand(started, 0, 1);
            } else if (name.equals(ScreenFloatService.class.getName())) {
                floatService.get().onStartCommand(started, 0, 1);
            }
        }
        // The idle delivers the service connections that the starts set off.
        idle();
    }

    /** The consent's result: a media projection whose system side the test holds. */
    private Intent projection() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "start":
                            projectionCallback = (IMediaProjectionCallback) args[0];
                            return null;
                        case "asBinder":
                            return binder;
                        // hashCode and equals are answered by identity so the proxy equals itself
                        // and can serve as a key; the default branch would make equals false and
                        // every hashCode 0.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                });
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    private void bindTo(Class<?> service, IBinder binder) {
        Intent intent = new Intent(app, service);
        // The component comes from the explicit intent, so only binds to exactly this service are
        // answered.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /** The window shown over other apps (the float bubble), or null. */
    private View overlay() {
        List<View> overlays = overlays();
        return overlays.isEmpty() ? null : overlays.get(0);
    }

    /** The windows shown over other apps. */
    private List<View> overlays() {
        // The shadow window manager lists every view added as a window, activity windows included.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> overlays = new ArrayList<>();
        for (View window : windows.getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows count, so the bubble is told apart from
            // activity and dialog windows.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    private void click(int id) {
        // The main looper clock is moved a second forward before every tap, so taps in one test
        // are at least that far apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
        idle();
    }

    private void assertMessage(String title, String message) {
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The title and content are read from the dialog's mTitleCenter and mContent fields.
        assertEquals(title, dialog.mTitleCenter.getText().toString());
        assertEquals(message, dialog.mContent.getText().toString());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void layout(View view) {
        // The list is laid out 1080 wide and at most 400 high, which is enough to create the
        // children the history test reads.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each idle, so a condition that already holds returns at
        // once; otherwise the loop fails after 30 seconds of wall time. The 10 ms sleep gives
        // background threads, such as the server and the sender, time to run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static com.syratix.ecim.screenprojection.bj.BJCastSenderManager BJCastSenderManager() {
        // The manager is a Kotlin singleton reached through its companion object.
        return com.syratix.ecim.screenprojection.bj.BJCastSenderManager.Companion.get();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so fields inherited from a
        // superclass are not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Passing a null owner sets a static field.
     */
    private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
