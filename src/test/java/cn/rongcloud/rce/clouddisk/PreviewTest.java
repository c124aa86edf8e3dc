/*
 * Checks what a tap on a file opens, depending on its type: a downloaded image opens in the image
 * viewer, audio is played by MediaPlayer, a text file goes to the web previewer with a server URL,
 * and a zip gets a screen that downloads it and then opens it. record() reads the local download
 * row by the same key the download code uses. For both preview screens, the shared DownloadHelper
 * is shown to hold the screen's listener while the screen is open and to drop it once it is
 * closed.
 */
package cn.rongcloud.rce.clouddisk;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.BaseFileLoadActivity;
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager;
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper;
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus;
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo;
import cn.rongcloud.rce.clouddisk.ui.activity.FilePreviewActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.FilePreviewActivity2;
import cn.rongcloud.rce.clouddisk.ui.activity.ImagePreviewActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.MediaOnlinePreviewActivity;
import cn.rongcloud.rce.clouddisk.utils.LogicUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: a file tapped in a folder: a downloaded image in the viewer, audio played from the server,
 * a document in the web previewer, any other file on its own screen to download and open.
 */
public class PreviewTest extends TransferTestBase {

    /**
     * The key is the decimal text of generateId for the docid and name, the same one the download
     * row is stored under.
     */
    private static CloudDiskFileInfo record(String docid, String name) {
        return CloudDiskDbManager.Companion.get().getDownloadInfo(String.valueOf(LogicUtils.generateId(docid, name)));
    }

    @Test
    public void downloadedImageOpensInTheViewer() throws Exception {
        RecyclerView list = openMine(6);
        // The image is downloaded first, so the tap opens the local file.
        action(list, "photo.png", R.id.file_single_option, "下载");
        waitFor("the download", () -> record("f2", "photo.png") != null
                && record("f2", "photo.png").getDownloadStatus() == DownloadStatus.Companion.getCOMPLETE());
        tap(list, "photo.png");
        ImagePreviewActivity viewer = follow(home, ImagePreviewActivity.class);
        String path = record("f2", "photo.png").getFilePath();
        // The viewer is given a one-item list holding the local path.
        assertEquals(Arrays.asList(path), viewer.getIntent().getStringArrayListExtra("photos"));
        assertArrayEquals(serverBytes("f2"), read(new File(path)));
        // Opened from the disk, the viewer shows no delete control.
        assertEquals(View.GONE, viewer.findViewById(R.id.delete_view).getVisibility());
    }

    @Test
    public void audioPlaysFromTheServer() {
        // The device plays what it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects the shadow of each player the screen creates, so the wait can demand exactly
        // one.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RecyclerView list = openMine(6);
        tap(list, "song.mp3");
        follow(home, MediaOnlinePreviewActivity.class);
        // The wait passes only with a single player, and only once that player has started.
        waitFor("the song playing", () -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void documentInTheWebPreviewer() throws Exception {
        RecyclerView list = openMine(6);
        tap(list, "notes.txt");
        FilePreviewActivity preview = follow(home, FilePreviewActivity.class);
        WebView web = preview.findViewById(R.id.preview_webview);
        waitFor("the preview page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The preview URL carries the docid, isCloud=true and the session as its code.
        assertTrue(url, url.contains("/clouddisk/preview?docid=f1&isCloud=true&code=rce_session="));
        // Fetching the URL straight from the fake server proves that the page really holds the
        // file's text.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Buy milk."));
        }
        // The preview layout is shown only after the permission check answers.
        waitFor("the permission check", () -> preview.findViewById(R.id.preview_layout).getVisibility() == View.VISIBLE);
        // Opened from the disk, not from a chat: nothing to save.
        assertEquals(View.GONE, preview.findViewById(R.id.save_action).getVisibility());
        assertTheDownloadListenerGoesWithTheScreen(preview);
    }

    /** The shared download helper holds the preview's listener only while the preview is open. */
    private static void assertTheDownloadListenerGoesWithTheScreen(Activity preview) throws ReflectiveOperationException {
        // Reads the screen's own listener and the helper's private listener list, on the instance
        // that DownloadHelper.Companion.get returns.
        Field own = preview.getClass().getDeclaredField("mFileDownloadListener");
        own.setAccessible(true);
        Field all = DownloadHelper.class.getDeclaredField("mListeners");
        all.setAccessible(true);
        assertTrue(((List<?>) all.get(DownloadHelper.Companion.get())).contains(own.get(preview)));
        // After closing, the same listener object must be gone from the list.
        close(preview);
        assertFalse(((List<?>) all.get(DownloadHelper.Companion.get())).contains(own.get(preview)));
    }

    @Test
    public void otherFileIsDownloadedThenOpened() throws Exception {
        RecyclerView list = openMine(6);
        tap(list, "tools.zip");
        FilePreviewActivity2 screen = follow(home, FilePreviewActivity2.class);
        assertEquals("tools.zip", ((TextView) screen.findViewById(R.id.file_name)).getText().toString());
        // The size label for an 8-byte file is "8 B".
        assertEquals("8 B", ((TextView) screen.findViewById(R.id.file_size)).getText().toString());
        Button button = screen.findViewById(R.id.download_action);
        waitFor("the permission check", () -> screen.findViewById(R.id.preview_layout).getVisibility() == View.VISIBLE);
        assertEquals("下载", button.getText().toString());
        slowTap(button);
        // The button's text turns to "打开" once the download finishes.
        waitFor("the download", () -> button.getText().toString().equals("打开"));
        slowTap(button);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Opening hands the local file to BaseFileLoadActivity, with the cloud-disk flag set and
        // the stored download path.
        assertEquals(BaseFileLoadActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(BaseFileLoadActivity.FROM_CLOUD_DISK, false));
        assertEquals(record("f4", "tools.zip").getFilePath(), open.getStringExtra(BaseFileLoadActivity.FILE_PATH));
        assertTheDownloadListenerGoesWithTheScreen(screen);
    }
}
