package com.syratix.ecim.attendance;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.kit.AppDriver;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attendance part as the app runs it: the stand-in server on the test data, the app's one
 * server setting pointing at it, the task layer set up and AttendanceTask registered as RceApp
 * does, and a user logged in through AuthTask. Location comes from LocationManager and Wi-Fi from
 * WifiManager, both set here as the device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public abstract class AttendanceTestBase {
    protected static final double OFFICE_LAT = 39.9087;
    protected static final double OFFICE_LNG = 116.3975;
    /** The screens a test opened; they leave the event bus after it, as when they close. */
    private static final List<Activity> SCREENS = new ArrayList<>();
    protected StandInServer server;
    protected Application app;

    @Before
    public void startAttendance() throws IOException {
        cn.rongcloud.rce.kit.AppDriver.newProcess();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
        try (InputStream in = AttendanceTestBase.class.getResourceAsStream("attendance.json")) {
            server = StandInServer.start(new String(in.readAllBytes(), StandardCharsets.UTF_8), 0);
        }
        String api = "http://127.0.0.1:" + server.getPort() + "/api";
        SPUtils.getInstance().put(Constants.COMPANY_SETTING_APP_DATA, "{\"api_url\":\"" + api + "\"}");
        // What RceApp does: the HTTP client and feature config of the server, then the tasks.
        TaskManager.getInstance().init(app);
        HttpClientHelper http = new HttpClientHelper(app, api, new RceInterceptor(app));
        TaskManager.getInstance().getTaskDispatcher().setHttpClientHelper(http);
        FeatureConfigManager.init(app, http, TaskManager.getInstance().getTaskDispatcher());
        final AtomicBoolean synced = new AtomicBoolean();
        FeatureConfigManager.getInstance().syncConfigFromServer(new SimpleResultCallback<ConfigInfo>() {
            @Override
            public void onSuccessOnUiThread(ConfigInfo configInfo) {
                synced.set(true);
            }
        });
        waitFor("the feature config", synced::get);
        TaskManager.getInstance().registerTask(AttendanceTask.getInstance());
        AttendanceTask.getInstance().setAttendanceInfo(null);
        AttendanceTask.getInstance().setAttendanceBasicInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void stopAttendance() {
        for (Activity screen : SCREENS) {
            EventBus.getDefault().unregister(screen);
            if (screen instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    EventBus.getDefault().unregister(fragment);
                }
            }
        }
        SCREENS.clear();
        RongIM.getInstance().logout();
        server.stop();
    }

    /** Logs in as the app does; the attendance task caches the user's rule. */
    protected void login(String account, String password) {
        AppDriver.login(account, password);
    }

    protected void loginWithRule(String account, String password) {
        login(account, password);
        waitFor("the rule", () -> AttendanceTask.getInstance().getAttendanceInfo() != null);
    }

    /** The rule of the test data, to change it as an administrator would. */
    protected JsonObject rule() {
        return server.store.table("attendance_rules").get(0).getAsJsonObject();
    }

    protected List<JsonObject> checkins() {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < server.store.table("checkins").size(); i++) {
            rows.add(server.store.table("checkins").get(i).getAsJsonObject());
        }
        return rows;
    }

    /** The device's position, as its GPS reports it. */
    protected void standAt(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device on a Wi-Fi network. */
    protected void onWifi(String ssid, String bssid) {
        network(ConnectivityManager.TYPE_WIFI);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    protected static JsonArray array(JsonObject object, String field) {
        return object.getAsJsonArray(field);
    }

    /** Runs the UI thread until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        AppDriver.waitFor(what, 30000, condition);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        SCREENS.add(screen.get());
        return screen.setup().get();
    }

    /** The next screen the activity started, launched as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    protected static String text(View view) {
        return view == null ? "" : AppDriver.text(view);
    }

    /** The texts of a list's rows, as shown. */
    protected static List<String> rows(RecyclerView list) {
        return AppDriver.rows(list);
    }
}
