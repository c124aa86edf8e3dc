/*
 * Puts the user at Customer Plaza, opens the clock screen's out-of-office tab and clocks, which
 * starts the remark screen for a result; the test launches that screen itself from the started
 * intent. Photos come from a faked camera: takePhoto registers a capture app, clicks the add tile,
 * writes a PNG where the capture intent asked and answers RESULT_OK. The confirm action is enabled
 * only while a photo is attached, so it is checked after adding, after deleting through the
 * preview, and after adding again. The stored record, today's out log row and its detail follow. A
 * second test sets the standing out-work application's status to 2, and clocking then shows a
 * prompt without storing anything.
 */
package com.syratix.ecim.attendance;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.base.utils.PathUtils;

import com.google.gson.JsonObject;
import com.syratix.ecim.attendance.ui.clockon.addremark.RemarkAddActivity;
import com.syratix.ecim.attendance.ui.clockon.addremark.RemarkPhotoPreviewActivity;
import com.syratix.ecim.attendance.ui.clockon.clocklog.OutClockLogDetailActivity;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2, 3 and 19: the out-of-office clock at the nearest place, its remark with photos (added
 * with the camera, previewed, deleted), today's out records and a record's detail.
 */
public class OutOfOfficeTest extends AttendanceTestBase {
    /**
     * A point a few metres from Customer Plaza, which the clock screen then names as the nearest
     * place.
     */
    private static final double PLAZA_LAT = 39.9081;
    private static final double PLAZA_LNG = 116.4601;

    private ClockOnActivity openOutTab() {
        // The pager and its adapter appear only after loading, so both are waited for before
        // switching to index 1, the out-of-office tab.
        ClockOnActivity screen = launch(ClockOnActivity.class, new Intent(app, ClockOnActivity.class));
        waitFor("the tabs", () -> screen.findViewById(R.id.clock_tab_view_pager) != null
                && ((ViewPager) screen.findViewById(R.id.clock_tab_view_pager)).getAdapter() != null);
        ((ViewPager) screen.findViewById(R.id.clock_tab_view_pager)).setCurrentItem(1);
        return screen;
    }

    /** The camera app answers with a picture written where it was asked to. */
    private void takePhoto(RemarkAddActivity remark) throws IOException {
        // Registering a resolver for ACTION_IMAGE_CAPTURE and granting camera and storage
        // permissions lets the remark screen start a capture.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView tiles = remark.findViewById(R.id.remark_image_list_view);
        // Lays the tiles out; the last tile is the add tile, so clicking it starts the capture.
        rows(tiles);
        tiles.findViewHolderForAdapterPosition(tiles.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(remark).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file goes in the images folder under the external root, named after the last segment
        // of EXTRA_OUTPUT, where the screen reads it back.
        File photo = new File(new File(PathUtils.getExternalRootPath(), "images"), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap saved as a PNG at quality 100 is enough of a picture to read and
            // compress.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers RESULT_OK with an empty data intent; the photo is taken from the file written
        // above.
        shadowOf(remark).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
    }

    /** The photos are read and compressed by the native graphics the app is started with (StartApp). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clockOutOfOfficeWithARemarkAndPhotos() throws IOException {
        loginWithRule("alice", "a1");
        standAt(PLAZA_LAT, PLAZA_LNG);
        ClockOnActivity screen = openOutTab();
        // The nearest place resolves asynchronously; the label puts 当前位置： before its title.
        waitFor("the nearest place", () -> text(screen.findViewById(R.id.out_location_message)).equals("当前位置：Customer Plaza"));

        screen.findViewById(R.id.out_clock_button).performClick();
        // The remark screen is started for a result after the click returns, so the test waits,
        // then launches it from that intent.
        waitFor("the remark screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent toRemark = shadowOf(screen).getNextStartedActivityForResult().intent;
        RemarkAddActivity remark = launch(RemarkAddActivity.class, toRemark);
        // The title and address are carried over from the nearest place.
        assertEquals("Customer Plaza", ((EditText) remark.findViewById(R.id.remark_company_content)).getText().toString());
        assertEquals("88 Jianguo Road", ((TextView) remark.findViewById(R.id.remark_location_title)).getText().toString());
        TextView confirm = remark.getCustomActionBar().getOptionText();
        ((EditText) remark.findViewById(R.id.remark_et_content)).setText("Met the buyer");
        // A note alone, with no photo, leaves confirm disabled.
        assertTrue(!confirm.isEnabled());

        // a photo taken, previewed and deleted there, then another one kept
        takePhoto(remark);
        RecyclerView tiles = remark.findViewById(R.id.remark_image_list_view);
        // Two tiles: the photo and the add tile.
        assertEquals(2, tiles.getAdapter().getItemCount());
        assertTrue(confirm.isEnabled());
        rows(tiles);
        // Tile 0 is the photo; clicking it opens the preview for a result.
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult toPreview = shadowOf(remark).getNextStartedActivityForResult();
        RemarkPhotoPreviewActivity preview = launch(RemarkPhotoPreviewActivity.class, toPreview.intent);
        assertEquals("删除", text(preview.getCustomActionBar().getOptionText()));
        preview.getCustomActionBar().getOptionText().performClick();
        // The preview's result code and intent are handed back to the remark screen, which then
        // drops the photo, leaving only the add tile.
        shadowOf(remark).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertTrue(!confirm.isEnabled());
        takePhoto(remark);

        confirm.performClick();
        // checkins() starts empty, so one entry is the new record.
        waitFor("the out-of-office clock", () -> checkins().size() == 1);
        JsonObject record = checkins().get(0);
        assertEquals("1", record.get("record_type").getAsString());
        assertEquals("Met the buyer", record.get("note").getAsString());
        // The photo was uploaded, so img_url holds a files API path.
        assertTrue(record.get("img_url").getAsString(), record.get("img_url").getAsString().contains("/api/files/"));
        assertEquals("Customer Plaza", record.getAsJsonObject("location").get("loc_title").getAsString());
        waitFor("the remark screen to close", remark::isFinishing);

        // today's out records on the clock screen, and a record's detail
        RecyclerView outLog = screen.findViewById(R.id.out_log_list_view);
        waitFor("today's out records", () -> outLog.getAdapter().getItemCount() == 1);
        // The lookup of ud_clock_result is scoped to the parent of the map view rather than the
        // whole screen.
        View outPanel = (View) screen.findViewById(R.id.out_map_view).getParent();
        waitFor("the result", () -> text(outPanel.findViewById(R.id.ud_clock_result)).equals("外勤打卡成功"));
        String row = rows(outLog).get(0);
        // The row ends with the place's title and address.
        assertTrue(row, row.endsWith("Customer Plaza 88 Jianguo Road"));
        outLog.getChildAt(0).performClick();
        OutClockLogDetailActivity detail = follow(screen, OutClockLogDetailActivity.class);
        assertEquals("Met the buyer", text(detail.findViewById(R.id.clock_detail_remark)));
        assertEquals("Customer Plaza", text(detail.findViewById(R.id.clock_detail_location_title)));
        RecyclerView photos = detail.findViewById(R.id.detail_remark_photo_list);
        // Only the kept photo is listed.
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    @Test
    public void withoutAnOutWorkApplicationTheClockOffersOne() {
        // Row 0 of approvals is the standing out-work application, changed before login.
        server.store.table("approvals").get(0).getAsJsonObject().addProperty("status", 2);
        loginWithRule("alice", "a1");
        standAt(PLAZA_LAT, PLAZA_LNG);
        ClockOnActivity screen = openOutTab();
        waitFor("the nearest place", () -> text(screen.findViewById(R.id.out_location_message)).equals("当前位置：Customer Plaza"));
        screen.findViewById(R.id.out_clock_button).performClick();
        // Waits for a showing dialog whose text contains the no-out-work prompt.
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(screen.getString(R.string.rcj_prompt_no_apply_out_work)));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(screen.getString(R.string.rcj_prompt_no_apply_out_work)));
        // The prompt stops the clock before any record is stored.
        assertTrue(checkins().isEmpty());
    }
}
