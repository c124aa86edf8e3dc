/*
 * Short checks of the limits and refusals around transfers. One test computes part sizes directly
 * from the helper for a sparse nine-MiB file. The others go through the UI and then look at
 * toasts, the server's upload table, the local download database or the next started activity, to
 * show that nothing was started or kept.
 */
package cn.rongcloud.rce.clouddisk;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager;
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus;
import cn.rongcloud.rce.clouddisk.assist.upload.bean.ChunckInfo;
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo;
import cn.rongcloud.rce.clouddisk.model.upload.FileOption;
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper;
import cn.rongcloud.rce.clouddisk.ui.activity.FilePreviewActivity2;
import cn.rongcloud.rce.clouddisk.utils.LogicUtils;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules and refusals the transfers rest on. */
public class TransferRulesTest extends TransferTestBase {

    /** Parts are 4 MiB, grown by 4 MiB while there would be more than the server takes. */
    @Test
    public void partsFitTheServersLimit() throws Exception {
        // setLength makes a 9 MiB file without writing its bytes; only its length matters to the
        // part count.
        File file = new File(app.getExternalFilesDir(null), "nine.bin");
        try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
            sparse.setLength(9L * 1024 * 1024);
        }
        FileOption options = new FileOption();
        options.setPartmaxnum(10000);
        // With a limit of 10000 parts, 9 MiB in 4 MiB parts gives 3 parts, the last of 9 - 8 = 1
        // MiB.
        ChunckInfo parts = FolderFileActionHelper.Companion.get().getChuncks(PART, file, options);
        assertEquals(3, parts.getChuncks());
        assertEquals(PART, parts.getBlockLength());
        assertEquals(1024 * 1024, parts.getLastBlockLength());
        // With a limit of 2, three parts are too many, so each part grows to 8 MiB: 2 parts, the
        // last again 1 MiB.
        options.setPartmaxnum(2);
        parts = FolderFileActionHelper.Companion.get().getChuncks(PART, file, options);
        assertEquals(2, parts.getChuncks());
        assertEquals(2 * PART, parts.getBlockLength());
        assertEquals(1024 * 1024, parts.getLastBlockLength());
    }

    @Test
    public void emptyFileIsNotUploaded() throws Exception {
        openMine(6);
        upload(localFile("empty.txt", 0));
        // The refusal toast is checked straight after the pick, with no wait before it.
        assertEquals("空文件无法上传", toast());
        // Even after pending answers have had time to arrive, the server has no upload started.
        waitFor("the server's answers", () -> true);
        assertEquals(0, server.store.table("disk_uploads").size());
    }

    /** A file gone from the server since the list was shown: its reason, no download kept. */
    @Test
    public void fileGoneFromTheServer() {
        RecyclerView list = openMine(6);
        // Marks f1 deleted on the server after its row has been shown, so only the server's answer
        // can refuse it.
        doc("f1").addProperty("deleted_time", 1700005000000000L);
        action(list, "notes.txt", R.id.file_single_option, "下载");
        waitFor("the refusal", () -> "文件或文件夹不存在".equals(toast()));
        // The download id is derived from the docid and the name, the same way the app keys its
        // rows.
        assertNull(CloudDiskDbManager.Companion.get().getDownloadInfo(String.valueOf(LogicUtils.generateId("f1", "notes.txt"))));
    }

    /** A download whose file was deleted from the device is not opened. */
    @Test
    public void downloadedFileDeletedFromTheDevice() {
        RecyclerView list = openMine(6);
        action(list, "tools.zip", R.id.file_single_option, "下载");
        String id = String.valueOf(LogicUtils.generateId("f4", "tools.zip"));
        waitFor("the download", () -> CloudDiskDbManager.Companion.get().getDownloadInfo(id) != null
                && CloudDiskDbManager.Companion.get().getDownloadInfo(id).getDownloadStatus() == DownloadStatus.Companion.getCOMPLETE());
        CloudDiskFileInfo row = CloudDiskDbManager.Companion.get().getDownloadInfo(id);
        // Removes the downloaded file while its row still says complete.
        assertTrue(new File(row.getFilePath()).delete());
        tap(list, "tools.zip");
        assertEquals("文件不存在", toast());
        // No screen is started to open the missing file.
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    /** A card passed on to someone the file was not sent to: no preview. */
    @Test
    public void noPreviewWithoutTheRightToRead() {
        RongIM.getInstance().logout();
        login("carol", "c3");
        // Carol opens a card for f4, a file not sent to her; the extras are those a received card
        // passes.
        FilePreviewActivity2 screen = launch(FilePreviewActivity2.class, new Intent(app, FilePreviewActivity2.class)
                .putExtra("from_id", 1).putExtra("docid", "f4").putExtra("doc_name", "tools.zip").putExtra("doc_size", 8L));
        waitFor("the placeholder", () -> text(screen.findViewById(R.id.root_layout)).contains("没有预览权限"));
        assertEquals(View.GONE, screen.findViewById(R.id.preview_layout).getVisibility());
    }
}
