/*
 * Opens the cloud disk home and checks its six rows of group titles and entries and the title,
 * then goes into Alice's folder. It changes the sort through the popup menu and waits for each new
 * order. It enters a sub-folder and leaves it with back. It inserts a new document into the server
 * store and calls the folder fragment's refresh. Finally it relaunches the home screen to check
 * that the last sort chosen is still applied.
 */
package cn.rongcloud.rce.clouddisk;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.rce.clouddisk.ui.activity.CloudDiskHomeActivity;
import cn.rongcloud.rce.clouddisk.ui.fragment.MainFolderFileFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the cloud disk from the work tab: my personal, company and shared entries, into a folder and
 * back, the sort that is remembered, pull to refresh.
 */
public class BrowseTest extends DiskTestBase {

    /**
     * The title bar follows the folder shown: it shows the disk name at home and the folder's name
     * inside a folder.
     */
    private static String title(CloudDiskHomeActivity home) {
        return ((TextView) home.findViewById(R.id.disk_mid_title)).getText().toString();
    }

    /**
     * The sort menu is a PopupWindow, not part of the activity's views, so it is taken from
     * Robolectric's record of the latest popup and the item is clicked in its content view.
     */
    private static void sort(CloudDiskHomeActivity home, int item) {
        home.findViewById(R.id.icon_sort).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
    }

    @Test
    public void entriesFoldersSortAndRefresh() {
        CloudDiskHomeActivity home = launch(CloudDiskHomeActivity.class);
        RecyclerView entries = home.findViewById(R.id.home_file_list_view);
        waitFor("the entries", () -> rows(entries).size() == 6);
        assertEquals(Arrays.asList("个人文档", "Alice", "企业文档", "公司文档", "共享文档", "项目共享"), names(entries));
        assertEquals("云盘", title(home));

        tap(entries, "Alice");
        waitFor("my folder", () -> names(topList(home, R.id.disk_file_list_view)).size() == 3);
        assertEquals(Arrays.asList("Projects", "notes.txt", "plan.docx"), names(topList(home, R.id.disk_file_list_view)));
        assertEquals("Alice", title(home));

        sort(home, R.id.menuItemNameDesc);
        // Projects stays first under every sort, so folders come before files; only the two files
        // change places.
        waitFor("name down", () -> names(topList(home, R.id.disk_file_list_view)).equals(Arrays.asList("Projects", "plan.docx", "notes.txt")));
        // Each sort changes the order shown, so each wait sees its own answer.
        sort(home, R.id.menuItemTimeDesc);
        // Time down shows notes.txt before plan.docx, so notes.txt is the newer file. Time up
        // below reverses the two.
        waitFor("time down", () -> names(topList(home, R.id.disk_file_list_view)).equals(Arrays.asList("Projects", "notes.txt", "plan.docx")));
        sort(home, R.id.menuItemTimeAsc);
        waitFor("time up", () -> names(topList(home, R.id.disk_file_list_view)).equals(Arrays.asList("Projects", "plan.docx", "notes.txt")));
        sort(home, R.id.menuItemTimeDesc);
        waitFor("time down again", () -> names(topList(home, R.id.disk_file_list_view)).equals(Arrays.asList("Projects", "notes.txt", "plan.docx")));

        tap(topList(home, R.id.disk_file_list_view), "Projects");
        waitFor("the sub-folder", () -> names(topList(home, R.id.disk_file_list_view)).equals(Arrays.asList("spec.pdf")));
        assertEquals("Projects", title(home));
        // Back pops the sub-folder, returning to Alice's folder and its title instead of closing
        // the screen.
        home.onBackPressed();
        waitFor("back in my folder", () -> names(topList(home, R.id.disk_file_list_view)).size() == 3);
        assertEquals("Alice", title(home));

        // The new row copies notes.txt's row, parent included, and gets its own docid, name and
        // modified value, so it belongs to the same folder and appears after a refresh.
        JsonObject added = doc("f2").deepCopy();
        added.addProperty("docid", "f9");
        added.addProperty("name", "added.txt");
        added.addProperty("modified", 1700009000000000L);
        server.store.insert("disk_docs", added);
        // The folder fragment is found by the tag p1, and its refresh callback is called directly
        // instead of simulating a swipe.
        MainFolderFileFragment folder = (MainFolderFileFragment) home.getSupportFragmentManager().findFragmentByTag("p1");
        ((SwipeRefreshLayout.OnRefreshListener) folder).onRefresh();
        // Under time down the new file comes first among the files, ahead of notes.txt.
        waitFor("the refreshed folder", () -> names(topList(home, R.id.disk_file_list_view)).equals(Arrays.asList("Projects", "added.txt", "notes.txt", "plan.docx")));

        // Back from the top folder returns to the entry list, whose title is the disk name again.
        home.onBackPressed();
        assertEquals("云盘", title(home));
        // finish does not destroy the screen; its controller stays in DiskTestBase's list, which
        // destroys it when the test ends.
        home.finish();
        // The sort chosen last is kept for the next visit.
        CloudDiskHomeActivity again = launch(CloudDiskHomeActivity.class);
        RecyclerView entries2 = again.findViewById(R.id.home_file_list_view);
        waitFor("the entries", () -> rows(entries2).size() == 6);
        tap(entries2, "Alice");
        // The relaunched screen shows the time-down order, and no sort was chosen since the
        // relaunch.
        waitFor("my folder by time", () -> names(topList(again, R.id.disk_file_list_view)).equals(Arrays.asList("Projects", "added.txt", "notes.txt", "plan.docx")));
    }
}
