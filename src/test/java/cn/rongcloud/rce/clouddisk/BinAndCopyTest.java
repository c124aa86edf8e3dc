package cn.rongcloud.rce.clouddisk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.GarbageDeleteActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.GarbageStationActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * J10 the recycle bin (list, restore, remove for good), J11 copy and move through the folder
 * picker.
 */
public class BinAndCopyTest extends DiskTestBase {

    @Test
    public void recycleBinListRestoreRemove() {
        // A deleted_time property is what puts a row in the recycle bin, and restoring must remove
        // it, as the check after the restore shows.
        doc("f2").addProperty("deleted_time", 1700005000000000L);
        doc("d1").addProperty("deleted_time", 1700006000000000L);
        openHome();
        menu(R.id.menuItemTrash);
        // follow asserts that the tap started a GarbageStationActivity and launches it from the
        // recorded intent, because Robolectric records the start but does not open the next
        // screen.
        GarbageStationActivity station = follow(home, GarbageStationActivity.class);
        RecyclerView entries = station.findViewById(R.id.garbage_main_list_view);
        waitFor("my entries", () -> names(entries).equals(Arrays.asList("Alice", "公司文档", "项目共享")));
        tap(entries, "Alice");
        GarbageDeleteActivity bin = follow(station, GarbageDeleteActivity.class);
        RecyclerView deleted = bin.findViewById(R.id.recycler_file_list_view);
        waitFor("my recycle bin", () -> names(deleted).equals(Arrays.asList("Projects", "notes.txt")));

        // The right action button switches the bin list into selection mode, so the next tap
        // selects a row instead of opening it.
        bin.findViewById(R.id.disk_right_action_two).performClick();
        tap(deleted, "Projects");
        tapText(bin.findViewById(R.id.bottom_layout), "还原");
        confirm();
        waitFor("restored", () -> names(deleted).equals(Arrays.asList("notes.txt")));
        assertFalse(doc("d1").has("deleted_time"));

        bin.findViewById(R.id.disk_right_action_two).performClick();
        tap(deleted, "notes.txt");
        tapText(bin.findViewById(R.id.bottom_layout), "彻底删除");
        confirm();
        waitFor("removed for good", () -> !rows(deleted).toString().contains("notes.txt"));
        // Removing a file for good deletes the server row itself, while restoring only clears
        // deleted_time.
        assertNull(doc("f2"));
    }

    @Test
    public void moveOneAndCopySeveral() {
        RecyclerView list = openMine();
        action(list, "notes.txt", R.id.file_single_option, "移动");
        CopyMoveActivity picker = follow(home, CopyMoveActivity.class);
        RecyclerView targets = picker.findViewById(R.id.cm_home_list_view);
        // The six rows are the three group titles and the three entries, the same as the home
        // list.
        waitFor("the entries", () -> rows(targets).size() == 6);
        tap(targets, "Alice");
        waitFor("my folders", () -> names(topList(picker, R.id.folder_file_list_view)).equals(Arrays.asList("Projects")));
        tap(topList(picker, R.id.folder_file_list_view), "Projects");
        // Inside Projects the picker shows its empty-list message because there are no deeper
        // folders, which means Projects is now the target.
        waitFor("the target", () -> rows(topList(picker, R.id.folder_file_list_view)).toString().contains("没有可选的文件夹"));
        // The confirm button sits next to the list, so its text is searched from the list's
        // parent. Its label includes the number of items selected, which is one here.
        tapText((View) topList(picker, R.id.folder_file_list_view).getParent(), "移动到此处(1)");
        waitFor("moved", picker::isFinishing);
        assertEquals("d1", doc("f2").get("parent").getAsString());
        waitFor("my folder reloaded", () -> names(list).equals(Arrays.asList("Projects", "plan.docx")));

        // A long click starts multi-select with Projects, and the tap on plan.docx adds a second
        // item, which gives the count of two on the copy button.
        row(list, "Projects").performLongClick();
        tap(list, "plan.docx");
        tapText(home.findViewById(R.id.bottom_layout), "复制");
        CopyMoveActivity copy = follow(home, CopyMoveActivity.class);
        RecyclerView entries = copy.findViewById(R.id.cm_home_list_view);
        waitFor("the entries", () -> rows(entries).size() == 6);
        tap(entries, "公司文档");
        waitFor("the company folder", () -> rows(topList(copy, R.id.folder_file_list_view)).size() == 1);
        tapText((View) topList(copy, R.id.folder_file_list_view).getParent(), "复制到此处(2)");
        waitFor("copied", copy::isFinishing);
        assertNotNull(child("c1", "plan.docx"));
        // Projects holds notes.txt from the earlier move, so its copy under c1 must hold a copy of
        // that file. The last check shows that copying left the source in p1.
        assertNotNull(child(child("c1", "Projects").get("docid").getAsString(), "notes.txt"));
        assertEquals("p1", doc("f1").get("parent").getAsString());
    }
}
