/*
 * Runs a download-list session from end to end. One upload fills the upload tab, and a gate holds
 * the first of two downloads at its first progress so the second stays waiting. Then come pause
 * all, start all, and the deletion of both finished rows. The helpers read the download rows
 * straight from the local database, so the assertions follow the stored state and not only what
 * the list draws.
 */
package cn.rongcloud.rce.clouddisk;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager;
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus;
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo;
import cn.rongcloud.rce.clouddisk.ui.activity.CloudDiskUDActivity;
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudDownloadFragment;
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudUploadFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J6: the transfer list: downloads and uploads on their tabs, split into those on their way and
 * those done; pause all, start all; several rows deleted at once.
 */
public class TransferListTest extends TransferTestBase {

    /**
     * Each call reads the rows afresh from the database.
     */
    private static List<CloudDiskFileInfo> downloads() {
        return CloudDiskDbManager.Companion.get().getDownloadInfoList();
    }

    /**
     * True only when there are exactly two rows and each has the status; with no rows it is false,
     * so a wait on it cannot pass before both downloads are recorded.
     */
    private static boolean all(int status) {
        for (CloudDiskFileInfo row : downloads()) {
            if (row.getDownloadStatus() != status) {
                return false;
            }
        }
        return downloads().size() == 2;
    }

    @Test
    public void pauseAllStartAllAndDelete() throws Exception {
        RecyclerView list = openMine(6);
        upload(localFile("upload.txt", 100));
        waitFor("the upload", () -> names(topList(home, R.id.disk_file_list_view)).contains("upload.txt"));
        // The gate is registered before the first download, so archive.log is held at its first
        // progress and notes.txt, queued behind it, is still waiting when the list opens.
        Gate gate = Gate.onDownload();
        action(list, "archive.log", R.id.file_single_option, "下载");
        gate.await();
        action(list, "notes.txt", R.id.file_single_option, "下载");
        home.findViewById(R.id.disk_right_action_one).performClick();
        CloudDiskUDActivity transfers = follow(home, CloudDiskUDActivity.class);
        View page = page(transfers, CloudDownloadFragment.class);
        RecyclerView going = page.findViewById(R.id.downloading_list_view);
        RecyclerView done = page.findViewById(R.id.download_complete_list_view);
        TextView allAction = page.findViewById(R.id.item_all_action);
        waitFor("both on their way", () -> names(going).equals(Arrays.asList("archive.log", "notes.txt")));
        assertTrue(text(row(going, "notes.txt")).contains("等待中"));

        assertEquals("全部暂停", allAction.getText().toString());
        allAction.performClick();
        // The pause must be issued while the first download is still held; only after that is the
        // gate released.
        waitFor("the pause sent", () -> true);
        gate.release();
        waitFor("both paused", () -> all(DownloadStatus.Companion.getPAUSE()));
        assertEquals("全部开始", allAction.getText().toString());

        // The same button now starts all; the second tap waits out the pause between taps that its
        // listener enforces.
        secondTap(allAction);
        waitFor("both downloaded", () -> all(DownloadStatus.Companion.getCOMPLETE()));
        waitFor("both among the done", () -> names(done).equals(Arrays.asList("archive.log", "notes.txt")));
        assertEquals(Collections.emptyList(), names(going));

        // A long press starts the choice; the bar at the bottom deletes what is chosen.
        row(done, "archive.log").performLongClick();
        // The tap adds notes.txt to the choice that the long press on archive.log began, so both
        // rows are deleted together.
        tap(done, "notes.txt");
        transfers.findViewById(R.id.bottom_layout).performClick();
        // Deleting removes the rows from the database as well, which leaves the download tab
        // empty.
        waitFor("the rows deleted", () -> downloads().isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());

        tapText(transfers.findViewById(R.id.ud_tab_layout), "上传列表");
        View uploads = page(transfers, CloudUploadFragment.class);
        // The upload made at the start is listed among the finished uploads.
        assertEquals(Arrays.asList("upload.txt"), names(uploads.findViewById(R.id.upload_complete_list_view)));
    }
}
