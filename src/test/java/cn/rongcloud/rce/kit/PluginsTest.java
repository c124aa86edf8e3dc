/*
 * Drives the chat extension bar and the preview of received files under Robolectric. A camera app
 * is registered so the photo plugin starts capture through a transit screen; the test writes the
 * capture's output file and answers it by hand. The picture plugin's result is a JSON map of uris.
 * Received files arrive from bob as file messages whose url points at the server. download waits
 * for Open and checks that one copy event of type 12 was heard. Each file test registers an
 * EventBus subscriber and unregisters it in finally.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.rongcloud.rce.base.ui.BaseFileLoadActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.ImagePreviewActivity;
import cn.rongcloud.rce.kit.ui.chat.CameraTransitActivity;
import cn.rongcloud.rce.kit.ui.file.RceFilePreviewActivity;
import cn.rongcloud.rce.kit.ui.pin.PinEvent;

import com.google.gson.JsonObject;

import io.rong.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conversation's extension bar and file preview: a photo taken and sent, pictures picked and
 * sent, a received file downloaded, opened in the app by its type (a text file with its text) and
 * saved to the cloud disk.
 */
public class PluginsTest extends KitTestBase {

    @Test
    public void aPhotoTakenAndPicturesPickedAreSent() throws IOException {
        // A resolvable capture activity, so the photo plugin finds a camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity chat = chatWithBob();
        plugin(chat, "拍照");
        Activity transit = next(CameraTransitActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(transit).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri's path begins with /external/. The rest names the file under external
        // storage, where the test writes the captured bytes.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The bytes are not a real JPEG; the image message is sent all the same.
            out.write("jpeg".getBytes());
        }
        // No result data is passed, since the capture writes its file to EXTRA_OUTPUT.
        shadowOf(transit).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(transit.isFinishing());
        JsonObject sent = waitForInbox("u2", 1).get(0);
        assertEquals("RC:ImgMsg", sent.get("objectName").getAsString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        plugin(chat, "Image");
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("cn.rongcloud.rce.base.ui.picture.NewPictureSelectorActivity", picker.intent.getComponent().getClassName());
        // Two entries, the photo and the same uri with ?copy, so two pictures are sent. With the
        // earlier photo, the inbox reaches 3.
        String picked = "{\"" + Uri.fromFile(photo) + "\":1,\"" + Uri.fromFile(photo) + "?copy\":1}";
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, picked));
        assertEquals(3, waitForInbox("u2", 3).size());
    }

    /** Hears the file preview's note that a file is on the device. */
    public static class PinCopies {
        /**
         * Event types in order of arrival; download compares only the entries added by its own
         * tap.
         */
        final List<Integer> types = new ArrayList<>();

        /**
         * EventBus finds this handler by its method name and calls it on the main thread.
         */
        public void onEventMainThread(PinEvent.PinFileCopyEvent event) {
            types.add(event.getType());
        }
    }

    /** Bob sends a file (its content served by the stand-in server under the given name). */
    private void fileFromBob(String name) throws IOException {
        // Every file sent this way points at /help/article, whatever its name, so the name alone
        // decides how the file opens.
        sendAs("bob", "b2", 1, "u1", "RC:FileMsg", "{\"name\":\"" + name + "\",\"size\":300,\"type\":\"\",\"fileUrl\":\""
                + base + "/help/article\"}");
    }

    /** Opens the file's message in the conversation and downloads the file; its preview. */
    private Activity download(Activity chat, String name, PinCopies copies) {
        AppDriver.waitUntil(name, () -> AppDriver.texts(chat).contains("[File] " + name));
        tap(chat, "[File] " + name);
        Activity preview = next(RceFilePreviewActivity.class);
        // The preview's first text is the file's name.
        assertEquals(name, AppDriver.texts(preview).get(0));
        // Counted before the tap so that events from earlier downloads in the same test are left
        // out.
        int before = copies.types.size();
        tap(preview, "Download");
        AppDriver.waitUntil("the download", () -> AppDriver.texts(preview).contains("Open"));
        // Each download must post exactly one copy event, and it must be of type 12.
        assertEquals(Arrays.asList(12), copies.types.subList(before, copies.types.size()));
        return preview;
    }

    @Test
    public void aReceivedFileOpensInTheAppByItsTypeAndGoesToTheCloudDisk() throws IOException {
        PinCopies copies = new PinCopies();
        EventBus.getDefault().register(copies);
        try {
            fileFromBob("notes.pdf");
            Activity chat = chatWithBob();
            Activity preview = download(chat, "notes.pdf", copies);
            tap(preview, "Open");
            Activity viewer = next(BaseFileLoadActivity.class);
            assertEquals(Arrays.asList("notes.pdf", "notes.pdf", "229 B"), AppDriver.texts(viewer));

            tap(preview, "Save");
            // Save starts the folder selector by its action rather than by class, with mode 4 and
            // the file's url as extras. That action must resolve to the cloud disk's copy and move
            // screen.
            Intent save = shadowOf(app).getNextStartedActivity();
            assertEquals("cn.rongcloud.rce.FolderSelector", save.getAction());
            assertEquals(4, save.getIntExtra("action_mode", 0));
            assertEquals(base + "/help/article", save.getStringExtra("file_url"));
            assertEquals(CopyMoveActivity.class.getName(), app.getPackageManager()
                    .resolveActivity(save, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

            fileFromBob("shot.png");
            tap(download(chat, "shot.png", copies), "Open");
            // An image file opens in the image preview with its local path, not in the file
            // viewer.
            Intent image = shadowOf(app).getNextStartedActivity();
            assertEquals(ImagePreviewActivity.class.getName(), image.getComponent().getClassName());
            assertTrue(image.getStringArrayListExtra("photos").get(0).endsWith("shot.png"));
        } finally {
            EventBus.getDefault().unregister(copies);
        }
    }

    @Test
    public void aReceivedTextFileOpensInTheViewerWithItsText() throws IOException {
        PinCopies copies = new PinCopies();
        EventBus.getDefault().register(copies);
        try {
            // Sent directly rather than through fileFromBob so that its url, /help/minutes, is
            // where the viewer's text comes from.
            sendAs("bob", "b2", 1, "u1", "RC:FileMsg", "{\"name\":\"minutes.txt\",\"size\":28,\"type\":\"\",\"fileUrl\":\""
                    + base + "/help/minutes\"}");
            tap(download(chatWithBob(), "minutes.txt", copies), "Open");
            Activity viewer = next(BaseFileLoadActivity.class);
            // The viewer shows the file's name and then its text.
            assertEquals(Arrays.asList("minutes.txt", "Minutes: ship 2.0 on Friday"), AppDriver.texts(viewer));
        } finally {
            EventBus.getDefault().unregister(copies);
        }
    }
}
