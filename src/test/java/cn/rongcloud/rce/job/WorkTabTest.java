package cn.rongcloud.rce.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ixririo.bpm.home.ltbbs.dialog.UserAnniversaryDialog2;
import cn.ixririo.bpm.home.ltbbs.task.AnniversaryTask;
import cn.ixririo.bpm.home.vehicleuse.VehicleuseActivity;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.widgets.CustomDialog;
import cn.rongcloud.rce.kit.AppDriver;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The work tab as a new user meets it after login (job.json: Alice, four built-in apps, twelve
 * entrances, a notice, a news item, an attendance area, a car, a greeting): what it lists, each
 * tile, app and entrance opening its part's screen, and the main screen's greeting of the day.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTabTest {
    /**
     * One server per test: started in logIn, its store read and edited by the tests, stopped in
     * tearDown.
     */
    private StandInServer server;
    private Application app;
    /**
     * The main screen reached by the login; shown() and most taps search its window.
     */
    private Activity main;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before launch so that the registries shared across tests in the JVM drop the
        // previous test's app before this one starts.
        AppDriver.newProcess();
        // Permission and a GPS fix are in place before launch, ahead of any screen that asks for
        // the position; the clock-in test expects this first fix to fall inside the area.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        standAt(39.9170, 116.3975);
        // The resource is read whole as UTF-8 text and handed to the server as its data;
        // try-with-resources closes the stream.
        try (InputStream in = WorkTabTest.class.getResourceAsStream("job.json")) {
            server = StandInServer.start(new String(in.readAllBytes(), StandardCharsets.UTF_8), 0);
        }
        AppDriver.launch();
        AppDriver.agree();
        // Each next() waits for the screen the previous step asked for and starts it, so these
        // calls must keep the app's order: server setting, then login, then the main screen.
        AppDriver.setServer(AppDriver.next(), "127.0.0.1", String.valueOf(server.getPort()));
        AppDriver.login(AppDriver.next(), "alice", "a1");
        main = AppDriver.next();
        assertTrue(main instanceof MainActivity);
        // The main screen shows before its data arrives; waiting for these four texts keeps tests
        // from searching a tab still being filled.
        AppDriver.waitUntil("the work tab's apps, notices and news", () -> shown("Screen Projection") != null
                && shown("Handbook") != null && shown("端午节放假通知") != null && shown("年度表彰大会召开") != null);
    }

    @After
    public void tearDown() {
        // RongIM is a singleton that outlives this test's app, so its session is closed here
        // rather than carried into the next test.
        RongIM.getInstance().logout();
        server.stop();
    }

    @Test
    public void theTabListsTheAppsInPagesOfTenTheNoticesTheNewsAndTheItemsToRead() {
        ViewPager pages = main.findViewById(R.id.main_home_entrance_vp);
        // Twelve entrances in pages of ten give 12 / 10 rounded up = 2 pages.
        assertEquals(2, pages.getAdapter().getCount());
        // Each assertion's message is the name, so a failure names the text that was not found.
        for (String name : new String[] {"Attendance", "Meetings", "Cloud Disk", "新闻中心", "学习平台", "05.20", "端午节放假通知"}) {
            assertTrue(name, shown(name) != null);
        }
        // The notice and the news item are still to be read: the red dot, and the count on the main screen.
        AppDriver.waitUntil("the red dot", () -> main.findViewById(R.id.tv_daiyue).isShown());
        assertEquals("2", ((TextView) main.findViewById(R.id.rce_main_work_count)).getText().toString());
    }

    @Test
    public void eachAppAndEntranceOpensItsPart() {
        assertOpens("Attendance", "com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnActivity");
        assertOpens("Meetings", "com.syratix.ecim.meeting.ui.MeetingHomeActivity");
        assertOpens("Cloud Disk", "cn.rongcloud.rce.clouddisk.ui.activity.CloudDiskHomeActivity");
        assertOpens("Screen Projection", "com.syratix.ecim.screenprojection.ui.ScreenSenderActivity");
        // With the feature off in the config the server sends next, the app opens nothing.
        server.store.root.getAsJsonObject("config").getAsJsonObject("features").getAsJsonObject("projection_screen")
                .addProperty("enable", false);
        // The store change only reaches the app through a config sync; this flag is set by the
        // success callback on the UI thread, which waitUntil lets run by idling the main looper.
        AtomicBoolean synced = new AtomicBoolean();
        FeatureConfigManager.getInstance().syncConfigFromServer(new SimpleResultCallback<ConfigInfo>() {
            @Override
            public void onSuccessOnUiThread(ConfigInfo configInfo) {
                synced.set(true);
            }
        });
        AppDriver.waitUntil("the new config", synced::get);
        AppDriver.tap(clickable(shown("Screen Projection")));
        // The tap must start no screen; screenStarted only peeks, so a stray intent here would
        // also be picked up by the next assertOpens and fail it.
        assertFalse(AppDriver.screenStarted());
        assertOpens("新闻中心", "cn.ixririo.bpm.home.news.NewsListActivity");
        assertOpens("通知公告", "cn.ixririo.bpm.home.notices.NoticesListActivity");
        assertOpens("站内邮件", "cn.ixririo.bpm.home.mail.MailListActivity");
        assertOpens("论坛", "cn.ixririo.bpm.home.ltbbs.LTBBSListActivity");
        assertOpens("文档中心", "cn.ixririo.bpm.home.documents.FileListActivity");
        assertOpens("待阅信息", "cn.ixririo.bpm.home.waitscan.WaitScanListActivity");
        assertOpens("Handbook", "cn.rongcloud.rce.base.ui.BaseWebActivity");
        // Not assertOpens: this entrance's screen is asked for later than the tap's own looper
        // run, so the test waits for it.
        AppDriver.tap(clickable(shown("学习平台")));
        AppDriver.waitUntil("the learning platform", AppDriver::screenStarted);
        Intent learning = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.ixririo.bpm.lib.ui.BaseWebViewActivity", learning.getComponent().getClassName());
        // The address carries the logged-in account from logIn as its username parameter.
        assertTrue(learning.getStringExtra("BASE_URL").endsWith("/ltbbs/OnlinePlatform/index?username=alice"));
    }

    @Test
    public void eachTileOpensItsScreen() {
        assertOpens(main.findViewById(R.id.home_cancle), "cn.ixririo.bpm.user.monthlyStatistics.UserMonthCountActivity");
        assertOpens(main.findViewById(R.id.daiyue), "cn.ixririo.bpm.home.waitscan.WaitScanListActivity");
        assertOpens(main.findViewById(R.id.huiyi), "com.syratix.ecim.meeting.ui.MeetingHomeActivity");
        assertOpens(main.findViewById(R.id.notice_more), "cn.ixririo.bpm.home.notices.NoticesListActivity");
        assertOpens(main.findViewById(R.id.new_more), "cn.ixririo.bpm.home.news.NewsListActivity");
        // assertOpens returns the started intent, so the ids the server sent for the notice and
        // the news item can be checked in its extras.
        assertEquals("t1", assertOpens("端午节放假通知", "cn.ixririo.bpm.home.notices.NoticesDetailActivity").getStringExtra("NOTICES_CID"));
        assertEquals("n1", assertOpens("年度表彰大会召开", "cn.ixririo.bpm.home.news.NewsDetailActivity").getStringExtra("NEWS_CID"));
        AppDriver.tap(main.findViewById(R.id.daiban));
        Activity learning = AppDriver.next();
        assertEquals("cn.ixririo.bpm.lib.ui.BaseWebViewActivity", learning.getClass().getName());
        assertTrue(AppDriver.page(learning).contains("<h3>学习平台</h3><p>Alice</p>"));
    }

    @Test
    public void theVehicleEntranceRegistersACar() {
        AppDriver.tap(clickable(shown("车辆使用")));
        Activity car = AppDriver.next();
        assertTrue(car instanceof VehicleuseActivity);
        // The vehicle screen opens by asking for a plate in a CustomDialog; its input and right
        // button are reached through its fields.
        CustomDialog plate = (CustomDialog) ShadowDialog.getLatestDialog();
        plate.mInput.setText("京A12345");
        AppDriver.tap(plate.mButtonRight);
        AppDriver.waitUntil("the outbound form", () -> car.findViewById(R.id.ll_user_choosed_employee).isShown());
        AppDriver.tap(car.findViewById(R.id.et_out_temperature));
        // The picker is asked for with a result: the test starts it itself, taps the employee,
        // then hands the picker's result code and intent back to the vehicle screen, as Android
        // would when the picker finishes.
        ShadowActivity.IntentForResult pick = shadowOf(car).getNextStartedActivityForResult();
        Activity picker = AppDriver.start(pick.intent);
        AppDriver.waitUntil("the employees", () -> find(picker.getWindow().getDecorView(), "Alice") != null);
        AppDriver.tap(clickable(find(picker.getWindow().getDecorView(), "Alice")));
        shadowOf(car).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((CheckBox) car.findViewById(R.id.cb_agree)).setChecked(true);
        Button confirm = car.findViewById(R.id.btn_confirm);
        AppDriver.tap(confirm);
        // The confirm button's own text changes on success; the plate is then checked in the first
        // row the server stored.
        AppDriver.waitUntil("the car registered", () -> "登记成功".contentEquals(confirm.getText()));
        assertEquals("京A12345", server.store.table("bpm_car_records").get(0).getAsJsonObject().get("PlateNumber").getAsString());
    }

    @Test
    public void theGreetingOfTheDayShowsOnceOnTheMainScreen() throws Exception {
        // A date three years before today makes today the third anniversary, matching the texts
        // checked below; for example, the date is set to today's month and day, year minus 3.
        server.store.find("bpm_anniversaries", "CID", "an1").addProperty("Date", LocalDate.now().minusYears(3).toString());
        // A second launch on the same app replays the start path with the edited data; the screen
        // it leads to is where the greeting should show.
        AppDriver.launch();
        Activity greeted = AppDriver.next();
        AppDriver.waitUntil("the greeting", () -> ShadowDialog.getLatestDialog() instanceof UserAnniversaryDialog2);
        assertTrue(AppDriver.texts(greeted).containsAll(Arrays.asList("入职三周年快乐", "感谢你三年来的付出！")));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        // Closing the dialog makes the app log the greeting on the server as one row.
        AppDriver.waitUntil("the greeting logged", () -> server.store.table("bpm_anniversary_logs").size() == 1);

        // Keeps the last dialog shown so far; had the next launch shown a greeting again,
        // getLatestDialog would return a different dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        AppDriver.launch();
        AppDriver.next();
        // The greeting task's HTTP client is private, so it is reached by reflection to watch its
        // dispatcher.
        Field client = AnniversaryTask.class.getDeclaredField("mBpmNetClient");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((BpmNetClient) client.get(AnniversaryTask.getInstance())).getHttpClient().dispatcher();
        // No running calls means the relaunch's greeting request has been answered; settle(100)
        // then gives the answer's main-thread work time to run.
        AppDriver.waitUntil("the greeting asked", () -> calls.runningCallsCount() == 0);
        AppDriver.settle(100);
        // The same dialog, no longer showing, proves no second greeting opened.
        assertTrue(ShadowDialog.getLatestDialog() == shown && !shown.isShowing());
    }

    @Test
    public void businessAndCapitalOpenOnlyBehindTheGestureCheck() {
        Intent gesture = assertOpens(main.findViewById(R.id.yewu), "cn.ixririo.bpm.user.account.GestureVerifyActivity");
        // receiveResult delivers the check's outcome to the main screen as if the gesture screen
        // had finished; a cancel must start nothing.
        shadowOf(main).receiveResult(gesture, Activity.RESULT_CANCELED, null);
        assertFalse(AppDriver.screenStarted());
        gesture = assertOpens(main.findViewById(R.id.yewu), "cn.ixririo.bpm.user.account.GestureVerifyActivity");
        // With result code 2 from the check, the main screen goes on to the screen the tile
        // guards.
        shadowOf(main).receiveResult(gesture, 2, null);
        assertEquals("cn.ixririo.bpm.home.trad.TradeActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Alice is an employee: her capital account.
        gesture = assertOpens(main.findViewById(R.id.zijin), "cn.ixririo.bpm.user.account.GestureVerifyActivity");
        shadowOf(main).receiveResult(gesture, 2, null);
        assertEquals("cn.ixririo.bpm.user.capital.CapitalActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeClockInTellsInsideFromOutsideTheArea() {
        TextView area = main.findViewById(R.id.arriver_areatv);
        // The label follows the GPS fix set in logIn.
        AppDriver.waitUntil("inside", () -> "公司内".contentEquals(area.getText()));
        AppDriver.tap(main.findViewById(R.id.arriver_bt));
        TextView first = main.findViewById(R.id.tv_zao);
        AppDriver.waitUntil("the clock-in", () -> first.getText().toString().endsWith(" 区域内"));
        assertEquals("打卡成功", ((TextView) main.findViewById(R.id.arriver_sign)).getText().toString());

        // 0.013 degrees further north than the first fix puts the device outside the area; the
        // label follows the new last-known fix.
        standAt(39.9300, 116.3975);
        AppDriver.waitUntil("outside", () -> "公司外".contentEquals(area.getText()));
        // A second press counts a second after the first.
        AppDriver.settle(1000);
        // Outside the area the press first asks for confirmation in an AlertDialog; the positive
        // button sends the clock-in.
        AppDriver.tap(main.findViewById(R.id.arriver_bt));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(main).contains("确认区域外打卡吗?"));
        AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitUntil("the second clock-in", () -> ((TextView) main.findViewById(R.id.tv_zhong)).getText().toString().endsWith(" 区域内"));
        assertTrue(first.getText().toString().endsWith(" 区域外"));
        // Both presses reach the server: two rows in bpm_clockins.
        assertEquals(2, server.store.table("bpm_clockins").size());
    }

    @Test
    public void theRedDotGoesOnceEverythingIsRead() {
        View dot = main.findViewById(R.id.tv_daiyue);
        AppDriver.waitUntil("the red dot", dot::isShown);
        // Each detail screen is started for real because opening it is what records the read;
        // waiting for two bpm_scan_flows rows makes sure both reached the server before the list
        // is opened.
        AppDriver.start(assertOpens("端午节放假通知", "cn.ixririo.bpm.home.notices.NoticesDetailActivity"));
        AppDriver.start(assertOpens("年度表彰大会召开", "cn.ixririo.bpm.home.news.NewsDetailActivity"));
        AppDriver.waitUntil("both read", () -> server.store.table("bpm_scan_flows").size() == 2);
        // The list of items to read finds none and clears the dot.
        AppDriver.start(assertOpens(main.findViewById(R.id.daiyue), "cn.ixririo.bpm.home.waitscan.WaitScanListActivity"));
        AppDriver.waitUntil("the dot gone", () -> !dot.isShown());
        // A pull to refresh reloads the count the main screen shows.
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_view)).autoRefresh();
        // The count is checked by visibility: with nothing left to read, the view is hidden rather
        // than showing zero.
        AppDriver.waitUntil("the count gone", () -> !main.findViewById(R.id.rce_main_work_count).isShown());
    }

    /** Taps the view and returns the screen it opened, which must be the named one. */
    private Intent assertOpens(View view, String screen) {
        AppDriver.tap(view);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A null intent compares as a null class name, so a tap that opens nothing fails with a
        // clear mismatch instead of a NullPointerException.
        assertEquals(screen, intent == null ? null : intent.getComponent().getClassName());
        // One screen per tap: a second queued intent fails here.
        assertNull(shadowOf(app).peekNextStartedActivity());
        return intent;
    }

    /**
     * A text that is not shown makes clickable fail on the null view.
     */
    private Intent assertOpens(String shownText, String screen) {
        return assertOpens(clickable(shown(shownText)), screen);
    }

    /** The view that shows the text, or null. */
    private View shown(String text) {
        return find(main.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first in child order; the first TextView whose whole text equals the string wins,
     * hidden views included.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row or tile that the shown text belongs to. */
    private static View clickable(View view) {
        // Climbs from the text to the nearest ancestor with a click listener; if none has one, the
        // climb ends in an exception rather than a return.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The device's position, as its GPS reports it. */
    private void standAt(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last-known fix stamped with the current time,
        // which is where the app reads its position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
