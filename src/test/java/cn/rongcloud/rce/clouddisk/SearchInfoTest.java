/*
 * Drives the search screen and the properties screen through their views, against the server data
 * the base class sets up. The search test inserts twenty-one matching documents, so one page
 * cannot hold them all, and then pulls the list up to ask for the next page. The properties test
 * opens the screen from a row's action sheet, once for a folder and once for a file, and reads the
 * texts it shows. Each test waits on the views before asserting, because the results arrive after
 * the action that asked for them.
 */
package cn.rongcloud.rce.clouddisk;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.clouddisk.ui.activity.FileSearchActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.FolderFileInfoActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * J2 search by keyword, paged; J16 properties of a folder and a file.
 */
public class SearchInfoTest extends DiskTestBase {

    /** Pulls the list up from its end, as a finger does, to load the next page. */
    private static void pullUp(SmartRefreshLayout layout, RecyclerView list) {
        // Lays out the whole window at a fixed 480 by 800 so the list has real bounds, then
        // scrolls to its last row; the second pass lets the scroll asked for in the first be
        // applied to a list that has been laid out.
        View root = layout.getRootView();
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 600, moves a little to 590, then to 400 and 100; the last pass
        // (i == 4) reuses ys[3] = 100 for the up event, so it travels 500 px upward at x 240,
        // mid-width, with events 20 ms apart.
        float[] ys = {600, 590, 400, 100};
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, 240, ys[Math.min(i, ys.length - 1)], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void searchByKeywordPaged() {
        // Documents r1 to r21 copy f2 and are named report-01.txt to report-21.txt (%02d pads 3 to
        // 03), so names sort in number order, and 21 is one more than a first page of 20.
        for (int i = 1; i <= 21; i++) {
            JsonObject file = doc("f2").deepCopy();
            file.addProperty("docid", "r" + i);
            file.addProperty("name", String.format("report-%02d.txt", i));
            server.store.insert("disk_docs", file);
        }
        // Marks r3 as a favourite of u1, so its row must show the star.
        server.store.insert("disk_favorites", new JsonParser().parse("{\"user\":\"u1\",\"docid\":\"r3\"}").getAsJsonObject());
        openHome();
        slowTap(home.findViewById(R.id.home_search_layout));
        FileSearchActivity search = follow(home, FileSearchActivity.class);
        RecyclerView hits = search.findViewById(R.id.search_list_view);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("REPORT");
        waitFor("the first page", () -> hits.getAdapter().getItemCount() == 20);
        assertEquals("report-01.txt", names(hits).get(0));
        assertEquals(View.VISIBLE, row(hits, "report-03.txt").findViewById(R.id.file_star).getVisibility());

        // The second page adds only report-21, taking the count from 20 to 21.
        pullUp(search.findViewById(R.id.refresh_view), hits);
        waitFor("the second page", () -> hits.getAdapter().getItemCount() == 21);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("spec");
        waitFor("another word", () -> names(hits).toString().equals("[spec.pdf]"));
    }

    private static String shown(FolderFileInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void propertiesOfAFolderAndAFile() {
        RecyclerView list = openMine();
        action(list, "Projects", R.id.folder_single_option, "属性");
        FolderFileInfoActivity folder = follow(home, FolderFileInfoActivity.class);
        // Waiting on the location first ensures the properties have loaded before the other fields
        // are read.
        waitFor("the folder's properties", () -> shown(folder, R.id.item_location).equals("Alice/Projects"));
        assertEquals("300 B", shown(folder, R.id.item_ff_size));
        assertEquals("1 个文件，0 个文件夹", shown(folder, R.id.item_ff_number));
        assertEquals("Alice", shown(folder, R.id.item_creator));

        action(list, "plan.docx", R.id.file_single_option, "属性");
        FolderFileInfoActivity file = follow(home, FolderFileInfoActivity.class);
        waitFor("the file's properties", () -> shown(file, R.id.item_location).equals("Alice/plan.docx"));
        assertEquals("2.0 KB", shown(file, R.id.item_ff_size));
        // For a file the count of files and folders is hidden, not shown as zero.
        assertEquals(View.GONE, file.findViewById(R.id.item_number_view).getVisibility());
        assertEquals("Alice", shown(file, R.id.item_modified));
    }
}
