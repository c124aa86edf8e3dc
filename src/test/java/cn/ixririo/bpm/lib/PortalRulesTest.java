/*
 * Checks the shared token and error rules through a news call and a vehicle screen. expiredToken
 * signs claims for user u1 with the stub server's own JWT secret but with an expiry already past,
 * so the server accepts the signature and still sees the token as expired. news makes one page
 * request and returns whichever callback fired, either the page or the error code.
 */
package cn.ixririo.bpm.lib;

import android.content.Intent;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.home.bean.NewsEntity;
import cn.ixririo.bpm.home.news.task.NewsTask;
import cn.ixririo.bpm.home.vehicleuse.VehicleuseActivity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AppServer;
import stubs.server.Jwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules every portal job rests on: an expired token is refreshed and the call retried, a
 * refused refresh sends the user to log in, and a refused call shows the server's reason.
 */
public class PortalRulesTest extends PortalTestBase {

    private String expiredToken() {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", "u1");
        claims.addProperty("name", "Alice");
        // exp is in seconds, so the current time divided by 1000, less 60, makes a token that
        // expired a minute ago.
        claims.addProperty("exp", System.currentTimeMillis() / 1000 - 60);
        return Jwt.sign(claims, AppServer.jwtSecret(server));
    }

    /** The news call's outcome: the page, or the error. */
    private Object news() {
        AtomicReference<Object> outcome = new AtomicReference<>();
        NewsTask.getInstance().getNewsPage("u1", null, 1, 10, new SimpleResultCallback<PageResult<List<NewsEntity>>>() {
            @Override
            public void onSuccessOnUiThread(PageResult<List<NewsEntity>> page) {
                outcome.set(page);
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                outcome.set(errorCode);
            }
        });
        // Either callback ends the wait; the type of the outcome tells them apart.
        waitFor("the news call", () -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void expiredTokenIsRefreshedOnceItFailsWithoutGoingBackToLogin() {
        // Saved before the cache is overwritten, because the second half needs a refresh token the
        // server accepts.
        String refresh = CacheTask.getInstance().getRefreshToken();
        CacheTask.getInstance().cacheToken(expiredToken(), "not a token");
        // With an expired access token and an unusable refresh token, the refresh fails. The call
        // then reports UNKNOWN and starts the login screen with logout set.
        assertEquals(BpmErrorCode.UNKNOWN, news());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.rongcloud.rce.kit.ui.login.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));

        String expired = expiredToken();
        // With the saved refresh token, the expired call is refreshed and retried: a page comes
        // back, the cached token changes and the user id stays u1.
        CacheTask.getInstance().cacheToken(expired, refresh);
        assertTrue(news() instanceof PageResult);
        assertNotEquals(expired, CacheTask.getInstance().getToken());
        assertEquals("u1", CacheTask.getInstance().getUserId());
    }

    @Test
    public void refusedCallShowsTheServersReason() {
        launch(VehicleuseActivity.class, new Intent(app, VehicleuseActivity.class).putExtra(VehicleuseActivity.SCRREN_TYPE, "京Z00000"));
        // An unknown plate makes the server refuse, and its message comes back as the toast text.
        waitFor("the refusal", () -> "车辆 京Z00000 不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
