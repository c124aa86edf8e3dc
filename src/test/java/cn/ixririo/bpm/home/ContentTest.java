/*
 * Drives the news, notice and industry-news screens against the stub server and checks what each
 * list, search and detail screen shows and what the store records. Each screen test launches a
 * list activity, waits for its rows, taps one and follows the detail activity that the tap starts.
 * The news test then checks that the read mark written for a story drops it from the items-to-read
 * list. One test calls NewsTask directly to check the paging numbers. search is package-visible so
 * the forum test can reuse it.
 */
package cn.ixririo.bpm.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.home.bean.NewsEntity;
import cn.ixririo.bpm.home.businessevents.BusinessEventsDetailActivity;
import cn.ixririo.bpm.home.businessevents.BusinessEventsListActivity;
import cn.ixririo.bpm.home.news.NewsDetailActivity;
import cn.ixririo.bpm.home.news.NewsListActivity;
import cn.ixririo.bpm.home.news.task.NewsTask;
import cn.ixririo.bpm.home.notices.NoticesDetailActivity;
import cn.ixririo.bpm.home.notices.NoticesListActivity;
import cn.ixririo.bpm.home.waitscan.WaitScanListActivity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.widgets.materialsearchview.MaterialSearchView;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * News, notices and industry news: lists with search and paging, details, read marks.
 */
public class ContentTest extends PortalTestBase {

    /**
     * Types a query the way a user would: it opens the search view, fills its first child (cast to
     * EditText) and fires the keyboard's search action, so the view's submit path runs and not
     * only a text change.
     */
    static void search(MaterialSearchView searchView, String query) {
        searchView.showSearch();
        EditText field = (EditText) searchView.getChildAt(0);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Reads the current text of the TextView with the given id on the given screen.
     */
    private static String shown(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newsSearchedOpenedAndNoLongerToRead() {
        NewsListActivity list = launch(NewsListActivity.class, new Intent(app, NewsListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Two stories are expected before searching, so the search below has to narrow them down
        // to one.
        waitFor("the news", () -> rows(rows).size() == 2);

        search(list.findViewById(R.id.searchview_list), "工程");
        waitFor("the search", () -> rows(rows).size() == 1);
        assertTrue(rows(rows).get(0).contains("新厂区一期工程竣工"));

        tap(rows, "新厂区");
        NewsDetailActivity detail = follow(list, NewsDetailActivity.class);
        waitFor("the detail", () -> shown(detail, R.id.tv_bt).equals("新厂区一期工程竣工"));
        assertEquals("点击数:31", shown(detail, R.id.tv_djs));
        // Opening the detail records a read mark whose cate is n2. The store is polled because the
        // mark may land after the detail is drawn.
        waitFor("the read mark", () -> !server.store.rows("bpm_scan_flows", r -> "n2".equals(r.get("cate").getAsString())).isEmpty());

        // A fresh items-to-read screen must still list another story but no longer the one just
        // opened.
        WaitScanListActivity toRead = launch(WaitScanListActivity.class, new Intent(app, WaitScanListActivity.class));
        RecyclerView items = toRead.findViewById(R.id.rv_list);
        waitFor("the items to read", () -> rows(items).toString().contains("公司年度表彰大会召开"));
        assertFalse(rows(items).toString().contains("新厂区"));
    }

    @Test
    public void newsPagesCountTheWholeList() {
        AtomicReference<PageResult<List<NewsEntity>>> page = new AtomicReference<>();
        // This asks for page 2 at one row per page. With two stories in all, that gives a data
        // count of 2, a page count of 2 (2 rows / 1 per page) and n2 as the page's first row, so
        // the counts cover the whole list and not just the page.
        NewsTask.getInstance().getNewsPage("u1", null, 2, 1, new SimpleResultCallback<PageResult<List<NewsEntity>>>() {
            @Override
            public void onSuccessOnUiThread(PageResult<List<NewsEntity>> result) {
                page.set(result);
            }
        });
        // Only the success callback sets the reference, so a failed call never satisfies this
        // wait.
        waitFor("page 2", () -> page.get() != null);
        assertEquals(2, page.get().getDataCount());
        assertEquals(2, page.get().getPageCount());
        assertEquals("n2", page.get().getData().get(0).CID);
    }

    @Test
    public void noticeShowsItsAttachments() {
        NoticesListActivity list = launch(NoticesListActivity.class, new Intent(app, NoticesListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor("the notices", () -> rows(rows).size() == 1);
        tap(rows, "端午节放假通知");
        NoticesDetailActivity detail = follow(list, NoticesDetailActivity.class);
        RecyclerView attachments = detail.findViewById(R.id.detail_list);
        waitFor("the attachments", () -> rows(attachments).toString().contains("值班表.txt"));
        // The first attachment row also carries the notice's publisher line, not just the file
        // names.
        assertTrue(rows(attachments).get(0).contains("发布人:行政部"));
    }

    @Test
    public void industryNewsListAndDetail() {
        BusinessEventsListActivity list = launch(BusinessEventsListActivity.class, new Intent(app, BusinessEventsListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor("the industry news", () -> rows(rows).size() == 1);
        tap(rows, "行业协会发布年度报告");
        BusinessEventsDetailActivity detail = follow(list, BusinessEventsDetailActivity.class);
        waitFor("the detail", () -> shown(detail, R.id.tv_bt).equals("行业协会发布年度报告"));
        assertEquals("发布人:市场部", shown(detail, R.id.tv_fbr));
    }
}
