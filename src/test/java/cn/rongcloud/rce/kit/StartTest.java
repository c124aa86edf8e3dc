/*
 * Each test starts with a fresh app process from AppDriver and a server started from DATA, and
 * ends by logging out and stopping that server. toLogin and toMain walk the first start step by
 * step, asserting which screen next() returns at each stage. The other tests build on them: a
 * wrong password, a second launch that uses the cached session, a session removed on the server,
 * and a failed config load retried once the server is back on its old port. The last test needs no
 * login; it only checks which screen the main screen starts for each of two share flags.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.task.ServerSettingTask;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.ServerSettingActivity;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import cn.rongcloud.rce.lib.CacheTask;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

import java.io.File;

/**
 * The start as a new user meets it: the launcher, the user agreement, the server setting, the
 * login and the main screen, against the stand-in server in this process; then the cached
 * session on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Holds one user, u7, with account amy and password amy-pw, whom the tests log in as;
     * companies and groups are empty.
     */
    private static final String DATA = "{\"config\": {\"features\": {\"im\": {\"app_key\": \"start-test\"}}},"
            + " \"users\": [{\"id\": \"u7\", \"account\": \"amy\", \"password\": \"amy-pw\", \"name\": \"Amy Wu\","
            + " \"user_type\": 0, \"mobile_access\": 1}],"
            + " \"companies\": [], \"groups\": []}";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppDriver.newProcess();
        // Starts on port 0; the real port is read back with getPort() wherever the app or a
        // restart needs it.
        server = StandInServer.start(DATA, 0);
    }

    @After
    public void tearDown() {
        RongIM.getInstance().logout();
        server.stop();
    }

    /** Launcher, agreement, server setting: the login screen of that server. */
    private Activity toLogin() {
        Activity splash = AppDriver.launch();
        assertNotNull("the agreement shows first", AppDriver.agreement());
        AppDriver.agree();
        Activity serverSetting = AppDriver.next();
        assertTrue(serverSetting instanceof ServerSettingActivity);
        // The port from getPort() points the app at this test's server.
        AppDriver.setServer(serverSetting, "127.0.0.1", String.valueOf(server.getPort()));
        Activity login = AppDriver.next();
        assertTrue(login instanceof LoginActivity);
        // Both earlier screens have finished once the login screen is shown.
        assertTrue(splash.isFinishing() && serverSetting.isFinishing());
        return login;
    }

    private Activity toMain() {
        Activity login = toLogin();
        AppDriver.login(login, "amy", "amy-pw");
        Activity main = AppDriver.next();
        assertTrue(main instanceof MainActivity);
        return main;
    }

    @Test
    public void theFirstStartLeadsThroughAgreementServerSettingAndLoginToTheMainScreen() {
        Activity main = toMain();
        assertTrue(AppDriver.texts(main).contains("Amy Wu"));
        // The cached user id is the one given in DATA.
        assertEquals("u7", CacheTask.getInstance().getUserId());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysOnLogin() {
        Activity login = toLogin();
        AppDriver.login(login, "amy", "nope");
        AppDriver.waitUntil("the error", () -> AppDriver.texts(login).contains("Wrong account or password"));
        assertFalse(login.isFinishing());
        // No screen starts after the rejected login.
        assertFalse(AppDriver.screenStarted());
    }

    @Test
    public void theNextStartTakesUpTheCachedSessionAndGoesStraightToTheMainScreen() {
        toMain();
        AppDriver.launch();
        // This time there is no agreement or server setting: the second launch goes straight to
        // the main screen.
        assertTrue(AppDriver.next() instanceof MainActivity);
        // The splash keeps the server setting's port when it stores the company anew.
        assertEquals(String.valueOf(server.getPort()), ServerSettingTask.getInstance().getPort());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLeadsBackToLogin() {
        toMain();
        // Removes the session stored under the cached code from the server's session map, so the
        // server no longer knows it.
        server.sessions.remove(CacheTask.getInstance().getCode());
        // The cached session still opens the main screen; the server's answers then drop it.
        AppDriver.launch();
        assertTrue(AppDriver.next() instanceof MainActivity);
        // The dropped session clears the cached token, so the next launch finds no session and
        // shows the login screen.
        AppDriver.waitUntil("the session dropped", () -> CacheTask.getInstance().getToken() == null);
        AppDriver.launch();
        assertTrue(AppDriver.next() instanceof LoginActivity);
    }

    @Test
    public void aFailedConfigLoadOffersARetryThatGoesOnOnceTheServerAnswers() throws Exception {
        toMain();
        int port = server.getPort();
        // The port is saved before stopping because the restart must use the same port the app has
        // stored.
        server.stop();
        Activity splash = AppDriver.launch();
        View retry = splash.findViewById(R.id.refreshBtn);
        // The retry button shows after the config load fails against the stopped server.
        AppDriver.waitUntil("the retry", retry::isShown);
        server = StandInServer.start(DATA, port);
        AppDriver.tap(retry);
        assertTrue(AppDriver.next() instanceof MainActivity);
    }

    @Test
    public void theMainScreenHandsAShareOnToTheCloudDiskOrToTheShareScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The file is never created; only its path is handed on.
        Uri file = Uri.fromFile(new File(app.getCacheDir(), "report.pdf"));
        AppDriver.start(new Intent(Intent.ACTION_SEND).setClass(app, MainActivity.class).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, file).putExtra(Constants.SHARE_TO_CLOUD_DISK_ACTIVITY, true));
        // With the cloud-disk flag, the share goes to the file-save screen, with the path and the
        // MIME type as string extras.
        Intent save = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.rongcloud.rce.clouddisk.ui.activity.ShareFileSaveActivity", save.getComponent().getClassName());
        assertEquals(file.getPath(), save.getStringExtra("filePath"));
        assertEquals("application/pdf", save.getStringExtra("type"));

        AppDriver.start(new Intent(Intent.ACTION_SEND).setClass(app, MainActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see http://example.com").putExtra(Constants.SHARE_TO_FRIEND_ACTIVITY, true));
        // With the friend flag, the share goes to the share screen and keeps its action and text.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.rongcloud.rce.kit.share.SharedReceiverActivity", share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("see http://example.com", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
