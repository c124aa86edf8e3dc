/*
 * Drives the cloud disk's download flow through its screens and checks two things: the download
 * row the app stores locally, and the bytes written to the device against the server's. The
 * helpers look up each row by the key that LogicUtils.generateId derives from a docid and a file
 * name, so every check reads the row that the transfer code keeps in CloudDiskDbManager. In two
 * tests a Gate is taken before the first tap, awaited, and released later, so the checks in
 * between run while that first download has started but not finished.
 */
package cn.rongcloud.rce.clouddisk;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.SwitchButton;
import cn.rongcloud.rce.base.utils.PathUtils;
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager;
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper;
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus;
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo;
import cn.rongcloud.rce.clouddisk.ui.activity.CloudDiskUDActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.UDSettingActivity;
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudDownloadFragment;
import cn.rongcloud.rce.clouddisk.utils.LogicUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J4: downloads from a folder's action sheet: queued and run one at a time, paused and continued
 * from the transfer list, held back off Wi-Fi unless the setting allows it; the file lands with
 * the server's bytes.
 */
public class DownloadTest extends TransferTestBase {

    /**
     * getDownloadInfo and taskIsExist both take the key as a string, so the generated number is
     * turned into its decimal text here.
     */
    private static String id(String docid, String name) {
        return String.valueOf(LogicUtils.generateId(docid, name));
    }

    private static CloudDiskFileInfo record(String docid, String name) {
        // Callers treat a null result as "no row yet", which is why the waits below test for null
        // before reading the status.
        return CloudDiskDbManager.Companion.get().getDownloadInfo(id(docid, name));
    }

    private static boolean done(String docid, String name) {
        CloudDiskFileInfo row = record(docid, name);
        // Null-safe, so it can sit inside waitFor before the row exists; it turns true only once
        // the stored status is COMPLETE.
        return row != null && row.getDownloadStatus() == DownloadStatus.Companion.getCOMPLETE();
    }

    private void download(RecyclerView list, String name) {
        // Opens the file's single-option sheet in the given list and picks the "下载" entry.
        action(list, name, R.id.file_single_option, "下载");
    }

    @Test
    public void queuedDownloadsRunOneAtATime() throws Exception {
        RecyclerView list = openMine(6);
        // The gate is set up before the tap so that it is already in place when the first download
        // begins.
        Gate gate = Gate.onDownload();
        download(list, "archive.log");
        // Waiting here ensures the first download has started before the second is asked for;
        // otherwise the second could start at once and never be seen in WAIT.
        gate.await();
        download(list, "notes.txt");
        // Waits only for the row to exist; its status is checked on the next line.
        waitFor("the second queued", () -> record("f1", "notes.txt") != null);
        // While the first is on its way the second waits its turn.
        assertEquals(DownloadStatus.Companion.getWAIT(), record("f1", "notes.txt").getDownloadStatus());
        // Waiting means not started: the helper has no task under the second file's key, and
        // nothing has been written at its path.
        assertFalse(DownloadHelper.Companion.get().taskIsExist(id("f1", "notes.txt")));
        assertFalse(new File(record("f1", "notes.txt").getFilePath()).exists());
        assertEquals("已加入下载列表", toast());

        // Letting the first download finish is what allows the queued second one to run; the next
        // wait needs both rows to reach COMPLETE.
        gate.release();
        waitFor("both downloads", () -> done("f9", "archive.log") && done("f1", "notes.txt"));
        // Here f9 is archive.log and f1 is notes.txt.
        assertArrayEquals(serverBytes("f9"), read(new File(record("f9", "archive.log").getFilePath())));
        assertArrayEquals(serverBytes("f1"), read(new File(record("f1", "notes.txt").getFilePath())));
        // The file keeps its own name and lands under the cloud_disk folder.
        assertTrue(record("f1", "notes.txt").getFilePath().endsWith("/cloud_disk/notes.txt"));
    }

    @Test
    public void pausedDownloadContinues() throws Exception {
        RecyclerView list = openMine(6);
        Gate gate = Gate.onDownload();
        download(list, "archive.log");
        gate.await();
        // The first right-hand action on the home screen opens the transfer list.
        home.findViewById(R.id.disk_right_action_one).performClick();
        CloudDiskUDActivity transfers = follow(home, CloudDiskUDActivity.class);
        RecyclerView going = page(transfers, CloudDownloadFragment.class).findViewById(R.id.downloading_list_view);
        // Tapping a running row's progress control is the pause.
        row(going, "archive.log").findViewById(R.id.item_download_progress).performClick();
        // Order matters: the pause has to be sent while the gate still holds the download, so that
        // it stops partway. The condition is true at once; the call only lets waitFor run a turn
        // before the release.
        waitFor("the pause sent", () -> true);
        gate.release();
        waitFor("the pause", () -> record("f9", "archive.log").getDownloadStatus() == DownloadStatus.Companion.getPAUSE());
        CloudDiskFileInfo paused = record("f9", "archive.log");
        // A stored location strictly between 0 and the size proves the file stopped partway,
        // neither unstarted nor finished.
        assertTrue(paused.getDownloadLocation() > 0 && paused.getDownloadLocation() < paused.getSize());

        // A second tap on the same control sends the download on from where it stopped.
        secondTap(row(going, "archive.log").findViewById(R.id.item_download_progress));
        waitFor("the download", () -> done("f9", "archive.log"));
        assertArrayEquals(serverBytes("f9"), read(new File(record("f9", "archive.log").getFilePath())));
        View downloads = page(transfers, CloudDownloadFragment.class);
        // Once complete, the row is listed among the finished downloads.
        waitFor("the row among the done", () -> names(downloads.<RecyclerView>findViewById(R.id.download_complete_list_view)).contains("archive.log"));
    }

    /** A file named without an extension, downloaded where that name is taken: "notes (2)". */
    @Test
    public void nameWithoutExtensionTakenOnTheDevice() throws Exception {
        // Renames f1 on the server to a name without an extension.
        doc("f1").addProperty("name", "notes");
        // Builds the exact path the download would take and creates a file there, so that name is
        // already taken; createNewFile returns false if the file exists, so the assert also
        // catches a leftover file.
        File taken = new File(PathUtils.generateSavePath(PathUtils.getExternalRootPath(), "cloud_disk", "notes"));
        assertTrue(taken.createNewFile());
        RecyclerView list = openMine(6);
        download(list, "notes");
        waitFor("the download", () -> done("f1", "notes"));
        // The suffix " (2)" is added straight after the bare name. The message argument shows the
        // actual path if the check fails.
        assertTrue(record("f1", "notes").getFilePath(), record("f1", "notes").getFilePath().endsWith("/cloud_disk/notes (2)"));
        assertArrayEquals(serverBytes("f1"), read(new File(record("f1", "notes").getFilePath())));
    }

    /** Off Wi-Fi a download waits for a yes, unless the transfer setting lets it go on any network. */
    @Test
    public void wifiOnlySetting() throws Exception {
        // Puts the device on a mobile network, so the Wi-Fi rule applies.
        network(ConnectivityManager.TYPE_MOBILE);
        RecyclerView list = openMine(6);
        download(list, "notes.txt");
        // The question dialog is shown straight after the tap, so it is read without waiting.
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前不是 Wi-Fi 网络，是否继续下载？", ask.mContent.getText().toString());
        // Declining with the left button must leave no download row at all.
        ask.mButtonLeft.performClick();
        assertNull(record("f1", "notes.txt"));

        home.findViewById(R.id.disk_right_action_one).performClick();
        CloudDiskUDActivity transfers = follow(home, CloudDiskUDActivity.class);
        transfers.findViewById(R.id.disk_right_action_one).performClick();
        UDSettingActivity settings = follow(transfers, UDSettingActivity.class);
        SwitchButton wifiOnly = settings.findViewById(R.id.wifi_enable_switch);
        // The Wi-Fi-only switch is on by default.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        // Both setting screens are finished so the next tap goes back to the folder list on the
        // home screen.
        settings.finish();
        transfers.finish();

        // Still on mobile, the same tap now downloads with no question asked.
        download(list, "notes.txt");
        waitFor("the download", () -> done("f1", "notes.txt"));
        assertArrayEquals(serverBytes("f1"), read(new File(record("f1", "notes.txt").getFilePath())));
    }
}
