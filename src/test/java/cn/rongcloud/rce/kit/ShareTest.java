/*
 * Feeds share intents into the share screen, either directly or through the main and splash
 * screens, and follows the screens they start with next(). Files come either from a registered
 * content stream or from files made under external storage. Text shares are checked by the preview
 * handed to the forward screen, or by the toast and the absence of the loading dialog. Sent files
 * are checked at the server: the message in u2's inbox, and the uploaded bytes fetched back.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;

import cn.rongcloud.rce.kit.share.SharedReceiverActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.SplashActivity3;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sharing into the app from other apps: a file from the share sheet sent to a colleague, a link
 * as its preview, a picture as an image; the files that are refused.
 */
public class ShareTest extends KitTestBase {

    private static File outside(String name, long size) throws IOException {
        // The parent folder is created first because RandomAccessFile cannot create missing
        // folders.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing any content, so an 11 MiB file
            // needs no write loop. A size of 0 gives an empty file for the caller to fill.
            out.setLength(size);
        }
        return file;
    }

    private Activity share(Intent send) {
        return AppDriver.start(send.setClass(app, SharedReceiverActivity.class));
    }

    private static boolean loadingShows() {
        // Looks at the latest dialog Robolectric recorded. Returns false when none was shown or it
        // has been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void aFileSharedFromAnotherAppIsSentToAColleague() throws IOException {
        ForwardTest.writeTo("u2");
        byte[] pdf = "%PDF-1.4 quarterly report".getBytes();
        Uri shared = Uri.parse("content://com.example.files/docs/report.pdf");
        // The content resolver serves these bytes for the URI, so no real provider is needed.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(pdf));

        // The app is open; its share-sheet entry hands the share on to the share screen.
        AppDriver.start(intent(MainActivity.class));
        // Only create() is driven on the splash screen; the next() calls below then pick up the
        // screens it leads to.
        Robolectric.buildActivity(SplashActivity3.class, new Intent(Intent.ACTION_SEND).setClass(app, SplashActivity3.class)
                .setType("application/pdf").putExtra(Intent.EXTRA_STREAM, shared)).create();
        Activity share = next(SharedReceiverActivity.class);
        Activity forward = next(ForwardActivity.class);
        // A file share shows no loading dialog; a link, by contrast, waits for its preview.
        assertFalse(loadingShows());
        waitForText(forward, "Bob Li");
        tap(forward, "Bob Li");
        tap(forward, "发送");

        // The file is the second message in u2's inbox.
        JsonObject file = waitForInbox("u2", 2).get(1);
        assertEquals("RC:FileMsg", file.get("objectName").getAsString());
        JsonObject content = file.getAsJsonObject("content");
        assertEquals("report.pdf", content.get("name").getAsString());
        try (InputStream in = new URL(base + content.get("fileUrl").getAsString().replaceFirst("^https?://[^/]+", "")).openStream()) {
            assertEquals(new String(pdf), new String(in.readAllBytes()));
        }
        // The forward screen's answer closes the share screen, back to the main screen.
        shadowOf(share).receiveResult(forward.getIntent(), 82, null);
        assertTrue(share.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkGoesAsItsPreviewAndAPictureAsAnImage() throws IOException {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see " + base + "/help/article please"));
        assertTrue("the loading dialog shows while the preview loads", loadingShows());
        Activity forward = next(ForwardActivity.class);
        assertFalse(loadingShows());
        // The preview travels in the forward intent as a RichContentMessage. Its encoded JSON
        // holds the page's title, description, image and URL.
        RichContentMessage link = (RichContentMessage) ((Message) forward.getIntent().getParcelableExtra(ForwardConst.FORWARD_MESSAGE)).getContent();
        JsonObject preview = new JsonParser().parse(new String(link.encode(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("Release notes", preview.get("title").getAsString());
        assertEquals("What's new in 2.0", preview.get("content").getAsString());
        assertEquals(base + "/help/logo", preview.get("imageUri").getAsString());
        // Only the link itself is kept as the url, cut out of the words around it.
        assertEquals(base + "/help/article", preview.get("url").getAsString());

        // Created with size 0, then four header bytes are written, so the picture has a small real
        // body.
        File picture = outside("photo.png", 0);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        forward = next(ForwardActivity.class);
        ImageMessage image = (ImageMessage) ((Message) forward.getIntent().getParcelableExtra(ForwardConst.FORWARD_MESSAGE)).getContent();
        // The image keeps the shared file's own path as its local URI.
        assertEquals(picture.getPath(), image.getLocalUri().getPath());
    }

    @Test
    public void aLinkSharedAsStyledTextIsLookedUpLikePlainText() {
        // A SpannableString is a CharSequence rather than a String. This checks that such an extra
        // still reaches the link lookup; the missing page then ends in the refusal toast.
        share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, new SpannableString("see " + base + "/help/missing")));
        AppDriver.waitUntil("the error", () -> "无法分享该内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShows());
    }

    @Test
    public void privateLargeAndUnreadableSharesAreRefused() throws IOException {
        File mine = new File(app.getFilesDir(), "secret.db");
        mine.createNewFile();
        // A file inside the app's own files folder, passed by path, is refused, and the share
        // screen closes.
        Activity share = share(new Intent(Intent.ACTION_VIEW).putExtra("filePath", mine.getPath()));
        assertEquals("无法分享该内容", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        share = share(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(outside("movie.mp4", 11L * 1024 * 1024))));
        assertEquals("不能发送超过 10M 的文件", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        // Clears the identical toast from the first case, so only a new toast from this share can
        // meet the wait below.
        ShadowToast.reset();
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, base + "/help/missing"));
        AppDriver.waitUntil("the error", () -> "无法分享该内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShows());

        // Drops the screens started earlier, so the null below shows that this share starts none.
        shadowOf(app).clearNextStartedActivities();
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "no link here"));
        assertFalse("nothing to preview, nothing waits", loadingShows());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
