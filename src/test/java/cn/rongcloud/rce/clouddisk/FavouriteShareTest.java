/*
 * UI tests for favourites and share links, run against the fake server. Each test drives screens
 * from the disk home, then checks both what is shown and the rows that server.store keeps in
 * disk_favorites and disk_links. The share test follows one link from creation through its
 * settings screen, reads it back, copies it, shows its QR code, and finally closes links in bulk
 * from the share manager, using rows that link() inserts directly. loaded() lets a wait key on a
 * screen's private field being set.
 */
package cn.rongcloud.rce.clouddisk;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.clouddisk.ui.activity.CollectionActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.ShareLinkActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.ShareLinkPermissionActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.ShareLinkQrCodeActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.ShareManagerActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.ShareSettingActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13 favourites, J14 share links.
 */
public class FavouriteShareTest extends DiskTestBase {

    @Test
    public void favouriteAddListRemove() {
        RecyclerView list = openMine();
        action(list, "plan.docx", R.id.file_single_option, "收藏");
        // After favouriting, the row shows its star.
        waitFor("the star", () -> row(list, "plan.docx").findViewById(R.id.file_star).getVisibility() == View.VISIBLE);
        assertEquals("收藏成功", toast());

        // This menu item opens the favourites screen.
        menu(R.id.collectItemTrash);
        CollectionActivity favourites = follow(home, CollectionActivity.class);
        RecyclerView rows = favourites.findViewById(R.id.collect_list_view);
        waitFor("my favourites", () -> names(rows).equals(Arrays.asList("plan.docx")));
        action(rows, "plan.docx", R.id.file_single_option, "取消收藏");
        // Waits until no remaining row's text mentions the file.
        waitFor("no favourites", () -> !rows(rows).toString().contains("plan.docx"));
        assertEquals("已取消收藏", toast());
        // The filter accepts every row, so this asserts the server's favourites table is empty.
        assertTrue(server.store.rows("disk_favorites", r -> true).isEmpty());
    }

    /**
     * Builds a disk_links row for a docid, whose link address ends in the given access code. Test
     * rows inserted this way then appear in the share manager beside the link the UI created.
     */
    private static JsonObject link(String docid, String code) {
        JsonObject link = new JsonObject();
        link.addProperty("docid", docid);
        link.addProperty("user", "u1");
        link.addProperty("accesscode", code);
        link.addProperty("link", "http://127.0.0.1/link/" + code);
        link.addProperty("password", "");
        // The server's times are in microseconds: milliseconds times 1000, plus 86,400,000,000 µs,
        // which is 86,400 s, so the link ends one day from now.
        link.addProperty("endtime", System.currentTimeMillis() * 1000 + 86400000000L);
        link.addProperty("perm", 3);
        link.addProperty("limittimes", -1);
        return link;
    }

    @Test
    public void shareLinkSettingsQrListAndClose() {
        RecyclerView list = openMine();
        action(list, "plan.docx", R.id.file_single_option, "分享");
        // The share screen is built from the started intent through a controller, so its lifecycle
        // can be replayed later to make it reload.
        Intent linkIntent = shadowOf(home).getNextStartedActivity();
        ActivityController<ShareLinkActivity> linkScreen = Robolectric.buildActivity(ShareLinkActivity.class, linkIntent).setup();
        ShareLinkActivity share = linkScreen.get();
        TextView state = share.findViewById(R.id.share_action_text);
        // Before any link exists, the action reads "开启外链分享".
        waitFor("no link yet", () -> state.getText().toString().equals("开启外链分享"));

        share.findViewById(R.id.share_action).performClick();
        ShareSettingActivity settings = follow(share, ShareSettingActivity.class);
        // Waits until the settings screen has its mShareLinkInfo from the server.
        waitFor("the settings", () -> loaded(settings, "mShareLinkInfo"));
        // The settings stay hidden until the share switch is turned on.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_content).getVisibility());
        settings.findViewById(R.id.file_share_switch_button).performClick();
        settings.findViewById(R.id.access_permission_choose).performClick();
        // peek, unlike get, leaves the started activity in place for follow; the request intent
        // kept here is needed to hand the result back.
        Intent permissionIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        ShareLinkPermissionActivity permission = follow(settings, ShareLinkPermissionActivity.class);
        ((CheckBox) permission.findViewById(R.id.download_check_box)).setChecked(false);
        permission.findViewById(cn.rongcloud.rce.base.R.id.tv_nav_option).performClick();
        // The result has to be delivered by hand: receiveResult passes the permission screen's
        // result code and intent to the settings screen.
        shadowOf(settings).receiveResult(permissionIntent, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        assertEquals("预览", ((TextView) settings.findViewById(R.id.access_permission_text)).getText().toString());
        settings.findViewById(R.id.access_password_switch_button).performClick();
        settings.findViewById(R.id.count_limit_switch_button).performClick();
        settings.findViewById(R.id.open_count_view).performClick();
        // Types 3 into the count dialog.
        enterName("3");
        assertEquals("3 次", ((TextView) settings.findViewById(R.id.open_count)).getText().toString());
        // Saving from the nav button finishes the settings screen once the server has the link.
        settings.findViewById(cn.rongcloud.rce.base.R.id.imgbtn_nav_option).performClick();
        waitFor("the link opened", settings::isFinishing);
        JsonObject link = server.store.find("disk_links", "docid", "f1");
        // Preview only is stored as 1, the count limit as 3, and a 4-character password is
        // generated; endtime is compared in microseconds.
        assertEquals(1, link.get("perm").getAsInt());
        assertEquals(3, link.get("limittimes").getAsInt());
        assertEquals(4, link.get("password").getAsString().length());
        assertTrue(link.get("endtime").getAsLong() > System.currentTimeMillis() * 1000);

        // Running the screen through pause, stop, restart and resume makes it read the link state
        // again.
        linkScreen.pause().stop().restart().start().resume();
        waitFor("the link shown", () -> state.getText().toString().equals("外链已开启"));
        share.findViewById(R.id.copy_link).performClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text begins with the link and also carries the password.
        assertTrue(copied, copied.startsWith(link.get("link").getAsString()) && copied.contains(link.get("password").getAsString()));
        share.findViewById(R.id.send_qrcode).performClick();
        ShareLinkQrCodeActivity qr = follow(share, ShareLinkQrCodeActivity.class);
        assertEquals("plan.docx", ((TextView) qr.findViewById(R.id.file_name)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.share_qr_code)).getDrawable());

        // Docids f2 and d1 are notes.txt and Projects, which is why the manager expects the three
        // names in this order.
        server.store.insert("disk_links", link("f2", "c2"));
        server.store.insert("disk_links", link("d1", "c3"));
        menu(R.id.menuItemShareManager);
        ShareManagerActivity manager = follow(home, ShareManagerActivity.class);
        RecyclerView links = manager.findViewById(R.id.share_manager_list_view);
        waitFor("my links", () -> names(links).equals(Arrays.asList("plan.docx", "notes.txt", "Projects")));
        // The second right-hand action is pressed first, so the taps that follow pick rows for the
        // bottom bar instead of opening them.
        manager.findViewById(R.id.disk_right_action_two).performClick();
        tap(links, "plan.docx");
        tapText(manager.findViewById(R.id.bottom_layout), "取消分享");
        confirm();
        // Closing one link leaves the other two, in the same order.
        waitFor("one closed", () -> names(links).equals(Arrays.asList("notes.txt", "Projects")));
        manager.findViewById(R.id.disk_right_action_two).performClick();
        tap(links, "Projects");
        tap(links, "notes.txt");
        tapText(manager.findViewById(R.id.bottom_layout), "取消分享");
        confirm();
        waitFor("all closed", () -> !rows(links).toString().contains("notes.txt"));
        // Every link row is gone from the server.
        assertTrue(server.store.rows("disk_links", r -> true).isEmpty());
    }

    /** The link's detail could not be had: the settings still take a count limit, and do not crash. */
    @Test
    public void countLimitWithoutTheLinkDetail() {
        // "gone" is a docid the server does not have, so the detail request fails.
        ShareSettingActivity settings = launch(ShareSettingActivity.class, new Intent(app, ShareSettingActivity.class).putExtra("docid", "gone"));
        waitFor("the detail refused", () -> "文件或文件夹不存在".equals(toast()));
        settings.findViewById(R.id.file_share_switch_button).performClick();
        settings.findViewById(R.id.count_limit_switch_button).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.open_count_view).getVisibility());
        // With no detail loaded, the count limit falls back to showing "10 次".
        assertEquals("10 次", ((TextView) settings.findViewById(R.id.open_count)).getText().toString());
    }

    /** Whether the screen's field has been filled (by an answer of the server). */
    private static boolean loaded(Object screen, String field) {
        try {
            // getDeclaredField looks only at the screen's own class, not at its superclasses.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(screen) != null;
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once, instead of reading as "not
            // loaded" and letting waitFor run out its time.
            throw new AssertionError(e);
        }
    }
}
