/*
 * Tests the rules the other tests rely on: empty and clashing names, and which user sees and may
 * write which entry. Each test logs in as a user, reads the entries or folder shown, tries a
 * write, and checks through child() or doc() that a refused write left the server unchanged.
 */
package cn.rongcloud.rce.clouddisk;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity;
import cn.rongcloud.rce.clouddisk.ui.dialog.ErrorPromptDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: names (empty, clashing), and who sees and writes which entry.
 */
public class RulesTest extends DiskTestBase {

    @Test
    public void emptyNamesAreRefusedAndClashingNamesNumberedOrRefused() {
        RecyclerView list = openMine();
        // A name of spaces only is refused, and the dialog stays open, so it has to be dismissed
        // before the next step.
        newFolder("   ");
        assertEquals("文件夹名称不能为空", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A new folder with a taken name is numbered " (2)" rather than refused.
        newFolder("Projects");
        waitFor("the numbered folder", () -> names(list).contains("Projects (2)"));

        action(list, "notes.txt", R.id.file_single_option, "重命名");
        // A rename onto a taken file name is refused instead, and the server keeps the old name.
        enterName("plan.docx");
        waitFor("the clash refused", () -> "“plan.docx”已存在".equals(toast()));
        assertEquals("notes.txt", doc("f2").get("name").getAsString());
    }

    @Test
    public void entriesAndWritesFollowTheEntrysMembers() {
        // Carol sees four entries, in exactly this order.
        login("carol", "c3");
        RecyclerView entries = openHomeWith(4);
        assertEquals(Arrays.asList("个人文档", "Carol", "企业文档", "公司文档"), names(entries));

        login("bob", "b2");
        tap(openHomeWith(6), "公司文档");
        waitFor("the company folder", () -> names(topList(home, R.id.disk_file_list_view)).equals(Arrays.asList("handbook.pdf")));
        newFolder("Bob's");
        // Bob can open the company folder but may not create anything in it.
        waitFor("refused", () -> "您没有权限执行此操作".equals(toast()));
        assertNull(child("c1", "Bob's"));
    }

    @Test
    public void aRefusedCopyShowsTheServersReason() {
        login("bob", "b2");
        tap(openHomeWith(6), "项目共享");
        waitFor("the shared folder", () -> names(topList(home, R.id.disk_file_list_view)).equals(Arrays.asList("minutes.txt")));
        action(topList(home, R.id.disk_file_list_view), "minutes.txt", R.id.file_single_option, "复制");
        CopyMoveActivity picker = follow(home, CopyMoveActivity.class);
        RecyclerView targets = picker.findViewById(R.id.cm_home_list_view);
        // The picker lists six entries before a target is chosen.
        waitFor("the entries", () -> rows(targets).size() == 6);
        tap(targets, "公司文档");
        waitFor("the company folder", () -> rows(topList(picker, R.id.folder_file_list_view)).size() == 1);
        // The copy button is found by its text among the list's siblings; "(1)" is the count of
        // items being copied.
        tapText((View) topList(picker, R.id.folder_file_list_view).getParent(), "复制到此处(1)");
        waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof ErrorPromptDialog);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("复制失败", ((TextView) error.findViewById(R.id.center_title)).getText().toString());
        assertEquals("您没有权限执行此操作", ((TextView) error.findViewById(R.id.error_content)).getText().toString());
        error.findViewById(R.id.confirm_button).performClick();
        // Dismissing the error leaves the picker open, and nothing was copied on the server.
        assertFalse(picker.isFinishing());
        assertNull(child("c1", "minutes.txt"));
    }
}
