/*
 * Drives the workflow screens against the test server: the main screen's workflow tab with its
 * to-do, done and process lists, the approval web page, and the processed and initiate screens.
 * Approval works by posting the page's form directly and then running the page's close script.
 * That script must finish the page and reload the to-do list and its count badge. Other tests add
 * processes to the server's store and check that the list grows, including after a refresh that
 * failed.
 */
package cn.ixririo.bpm.flow;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.flow.workflow.InitiateWorkflowActivity;
import cn.ixririo.bpm.flow.workflow.ProcessedWorkflowActivity;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.ixririo.bpm.lib.widgets.search.SearchBarView;
import cn.rongcloud.rce.base.Constants;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Workflows: the to-do, done and initiated lists with search, and the approval page whose close
 * refreshes the to-do list.
 */
public class WorkflowTest extends PortalTestBase {

    /** The main screen on its workflow tab. */
    private MainActivity hub() {
        // Tab index 2 opens the main screen on its workflow tab.
        return launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra(MainActivity.INITIAL_TAB_INDEX, 2));
    }

    @Test
    public void toDoSearchedApprovedAndRefreshed() throws Exception {
        MainActivity host = hub();
        // The tab's views exist only once the tab has been built, so the list is looked up inside
        // the wait.
        waitFor("the to-do list", () -> host.findViewById(R.id.rv_awaitworkflow) != null
                && rows((RecyclerView) host.findViewById(R.id.rv_awaitworkflow)).size() == 2);
        RecyclerView toDo = host.findViewById(R.id.rv_awaitworkflow);
        assertEquals("2", text(host.findViewById(R.id.rce_main_workflow_count)));
        // Without this wait, the first load could finish after the search below and put both rows
        // back.
        settle(FlowTask.getInstance());

        ((SearchView) host.findViewById(R.id.sv_awaitworkflow_keyword)).setQuery("事假", true);
        waitFor("the search", () -> rows(toDo).size() == 1);
        tap(toDo, "事假");
        BaseFlowWebViewActivity page = follow(host, BaseFlowWebViewActivity.class);
        String url = page.getIntent().getStringExtra(BaseFlowWebViewActivity.BASE_URL);
        // The page URL carries the logged-in account and the task id of the tapped row.
        assertEquals(base + "/iportal/remotesignin.aspx?ASSIGNEDTOUSER=alice&TASKID=71390", url);

        // The web page itself does not run, so its form is fetched and the agree action is posted
        // with a plain HTTP client.
        OkHttpClient web = new OkHttpClient();
        try (Response form = web.newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(form.body().string().contains("事假：Erin 2天"));
        }
        Request agree = new Request.Builder().url(base + "/iportal/remotesignin.aspx").post(new FormBody.Builder()
                .add("ASSIGNEDTOUSER", "alice").add("TASKID", "71390").add("action", "agree").build()).build();
        try (Response done = web.newCall(agree).execute()) {
            assertTrue(done.body().string().contains("uexWindow.evaluateScript('', 0, 'close')"));
        }
        // Runs the close script that the server's answer carries, as the page would; this must
        // finish the page.
        page.evaluateScript("", 0, "close");
        assertTrue(page.isFinishing());
        // The refresh is asynchronous, so both the emptied list and the hidden count badge are
        // awaited.
        waitFor("the refreshed to-do list", () -> rows(toDo).isEmpty()
                && host.findViewById(R.id.rce_main_workflow_count).getVisibility() == View.GONE);

        // The approved task must then show up among the processed ones.
        ProcessedWorkflowActivity processed = launch(ProcessedWorkflowActivity.class, new Intent(app, ProcessedWorkflowActivity.class));
        waitFor("the processed list", () -> rows((RecyclerView) processed.findViewById(R.id.rv_processedworkflow)).toString().contains("事假：Erin 2天"));
    }

    @Test
    public void doneAndInitiatedLists() {
        MainActivity host = hub();
        TabLayout tabs = host.findViewById(R.id.tabLayout);
        // Tab 1 holds the done list and tab 2 the processes that can be started. Each list is
        // awaited until its rows load.
        tabs.getTabAt(1).select();
        waitFor("the done list", () -> host.findViewById(R.id.rv_finishworkflow) != null
                && rows((RecyclerView) host.findViewById(R.id.rv_finishworkflow)).toString().contains("支款：Alice 3000元"));
        tabs.getTabAt(2).select();
        waitFor("the processes", () -> host.findViewById(R.id.rv_initiateworkflow) != null
                && rows((RecyclerView) host.findViewById(R.id.rv_initiateworkflow)).size() == 4);

        InitiateWorkflowActivity initiate = launch(InitiateWorkflowActivity.class, new Intent(app, InitiateWorkflowActivity.class));
        // The search bar appears only after the search icon is tapped. The search runs on the
        // keyboard's search action, and the bar hides again once it has run.
        initiate.findViewById(R.id.searchImageView).performClick();
        SearchBarView bar = initiate.findViewById(R.id.search_bar);
        bar.getEditText().setText("报销");
        bar.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = initiate.findViewById(R.id.rv_initiateworkflow);
        waitFor("the process search", () -> rows(found).size() == 1);
        assertTrue(rows(found).get(0).contains("费用报销流程"));
        assertEquals(View.GONE, bar.getVisibility());
        tap(found, "费用报销流程");
        BaseFlowWebViewActivity page = follow(initiate, BaseFlowWebViewActivity.class);
        assertEquals(base + "/iportal/remotesignin.aspx?ASSIGNEDTOUSER=alice&TASKID=478", page.getIntent().getStringExtra(BaseFlowWebViewActivity.BASE_URL));
    }

    /**
     * Builds a process row in the shape the server's store lists for this screen.
     */
    private JsonObject process(String id, String name) {
        JsonObject process = new JsonObject();
        process.addProperty("INITIATEID", id);
        process.addProperty("PROCESSNAME", name);
        process.addProperty("PROCESSVERSION", 1);
        return process;
    }

    @Test
    public void aProcessNamedWithoutCodeIsListed() {
        // The row is added before launch, so the first load already has five processes: the four
        // from the test data and this one.
        server.store.insert("bpm_workflow_processes", process("520", "用印申请流程"));
        InitiateWorkflowActivity initiate = launch(InitiateWorkflowActivity.class, new Intent(app, InitiateWorkflowActivity.class));
        RecyclerView list = initiate.findViewById(R.id.rv_initiateworkflow);
        waitFor("the processes", () -> rows(list).size() == 5);
        assertTrue(rows(list).toString(), rows(list).toString().contains("用印申请流程"));
    }

    @Test
    public void aFailedRefreshOfTheProcessesEndsSoTheNextOneLoads() {
        InitiateWorkflowActivity initiate = launch(InitiateWorkflowActivity.class, new Intent(app, InitiateWorkflowActivity.class));
        RecyclerView list = initiate.findViewById(R.id.rv_initiateworkflow);
        waitFor("the processes", () -> rows(list).size() == 4);
        SmartRefreshLayout pull = initiate.findViewById(R.id.initiateworkflow_srl_refresh);
        // Nothing listens on port 1 of the loopback address, so this refresh's request fails.
        SPUtils.getInstance().put(Constants.COMPANY_SETTING_APP_DATA, "{\"api_url\":\"http://127.0.0.1:1/api\"}");
        pull.autoRefresh();
        // Waiting for the failed call and then idling the main looper lets the failure callback
        // run and end the refresh.
        settle(FlowTask.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        SPUtils.getInstance().put(Constants.COMPANY_SETTING_APP_DATA, "{\"api_url\":\"" + base + "/api\"}");
        // The server is started afresh for each test, so this is the fifth process here.
        server.store.insert("bpm_workflow_processes", process("521", "E30 用印申请流程"));
        // This second refresh can only load if the failed one was ended; the new row makes that
        // visible as a fifth row.
        pull.autoRefresh();
        waitFor("the refreshed processes", () -> rows(list).size() == 5);
    }
}
