/*
 * UI tests for creating, renaming and deleting entries in my folder. Each checks the list on
 * screen and then the server's record, through child() or doc(). Deleting is soft: the record
 * stays on the server and gains deleted_time.
 */
package cn.rongcloud.rce.clouddisk;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J7 new folder, J8 rename, J9 delete to the recycle bin, in my folder.
 */
public class ManageTest extends DiskTestBase {

    @Test
    public void newFolder() {
        RecyclerView list = openMine();
        newFolder("Reports");
        waitFor("the new folder", () -> names(list).contains("Reports"));
        assertEquals("新建文件夹成功", toast());
        // The new folder is stored under p1 with type "dir".
        assertEquals("dir", child("p1", "Reports").get("type").getAsString());
    }

    @Test
    public void renameFolderAndFile() {
        RecyclerView list = openMine();
        action(list, "Projects", R.id.folder_single_option, "重命名");
        enterName("Archive");
        waitFor("the folder renamed", () -> names(list).contains("Archive"));
        assertEquals("重命名成功", toast());
        action(list, "notes.txt", R.id.file_single_option, "重命名");
        enterName("memo.txt");
        // The whole list is compared, so the renamed folder and file must also sit in this order.
        waitFor("the file renamed", () -> names(list).equals(Arrays.asList("Archive", "memo.txt", "plan.docx")));
        assertEquals("memo.txt", doc("f2").get("name").getAsString());
    }

    @Test
    public void deleteOneAndSeveral() {
        RecyclerView list = openMine();
        action(list, "notes.txt", R.id.file_single_option, "删除");
        confirm();
        waitFor("the file gone", () -> names(list).equals(Arrays.asList("Projects", "plan.docx")));
        assertTrue(doc("f2").has("deleted_time"));

        // A long press starts selecting with Projects, and the next tap adds plan.docx.
        row(list, "Projects").performLongClick();
        tap(list, "plan.docx");
        tapText(home.findViewById(R.id.bottom_layout), "删除");
        confirm();
        waitFor("both gone", () -> !rows(list).toString().contains("plan.docx") && !rows(list).toString().contains("Projects"));
        // Both deleted records stay on the server, now marked with deleted_time.
        assertTrue(doc("d1").has("deleted_time") && doc("f1").has("deleted_time"));
        assertNotNull(toast());
    }
}
