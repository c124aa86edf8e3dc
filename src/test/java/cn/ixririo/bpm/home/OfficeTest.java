/*
 * Covers several office screens against the stub server: the document centre's folder-to-file
 * download, the items-to-read list with the work tab's red dot, the business menu, QR sign-in, and
 * the shop and learning-platform links. Several tests check the Intent a screen starts rather than
 * the screen it leads to. The red-dot test listens on the default EventBus through RedDot and
 * edits the server's store partway through. It then pauses and resumes the same activity so that
 * the list and the dot reflect the change.
 */
package cn.ixririo.bpm.home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.home.documents.FileListActivity;
import cn.ixririo.bpm.home.qrcode.QRCodeActivity;
import cn.ixririo.bpm.home.shop.ShopFragment;
import cn.ixririo.bpm.home.task.StudyTask;
import cn.ixririo.bpm.home.trad.TradeActivity;
import cn.ixririo.bpm.home.wages.WagesDetailActivity;
import cn.ixririo.bpm.home.waitscan.WaitScanListActivity;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.event.JobFragmentRedDotRefreshEvent;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseFileDisplayActivity;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.ixririo.bpm.lib.ui.BaseWebViewActivity;
import cn.rongcloud.rce.kit.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document centre, the items to read and the work tab's red dot, the business menu, the
 * wage slip, QR sign-in, the shop and the learning platform.
 */
public class OfficeTest extends PortalTestBase {

    @Test
    public void foldersAndFiles() throws Exception {
        // Storage write permission is granted before launch, since the download ends as a file on
        // disk that is read back below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileListActivity top = launch(FileListActivity.class, new Intent(app, FileListActivity.class));
        RecyclerView rows = top.findViewById(R.id.rv_list);
        // The top level must show exactly one folder.
        waitFor("the folders", () -> rows(rows).equals(java.util.Collections.singletonList("规章制度")));
        tap(rows, "规章制度");
        // A folder opens as another FileListActivity showing its contents.
        FileListActivity folder = follow(top, FileListActivity.class);
        RecyclerView files = folder.findViewById(R.id.rv_list);
        waitFor("the files", () -> rows(files).contains("员工手册.txt"));
        tap(files, "员工手册.txt");
        BaseFileDisplayActivity file = follow(folder, BaseFileDisplayActivity.class);
        TextView status = file.findViewById(cn.ixririo.bpm.lib.R.id.base_tv_file_status);
        waitFor("the download", () -> status.getText().toString().startsWith("/") && status.getText().toString().endsWith("员工手册.txt"));
        assertEquals("第一章 总则", new String(Files.readAllBytes(new File(status.getText().toString()).toPath()), StandardCharsets.UTF_8));
        // After the download, the display screen hands the file on with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(file).getNextStartedActivity().getAction());
    }

    /**
     * Subscriber for the work tab's red-dot event; it keeps only the latest show flag.
     */
    public static class RedDot {
        /**
         * Starts out null, so a test can tell "no event yet" apart from an event that hid the dot.
         */
        final AtomicReference<Boolean> shown = new AtomicReference<>();

        @Subscribe
        public void on(JobFragmentRedDotRefreshEvent event) {
            shown.set(event.show);
        }
    }

    @Test
    public void itemsToReadWithTheRedDotAndTheWageSlip() {
        RedDot dot = new RedDot();
        // Registered before the screen is built so the first event is not missed, and unregistered
        // in finally so the default bus does not carry this subscriber into later tests.
        EventBus.getDefault().register(dot);
        try {
            // Built through an ActivityController rather than launch so the test can later pause
            // and resume this same instance.
            org.robolectric.android.controller.ActivityController<WaitScanListActivity> screen =
                    Robolectric.buildActivity(WaitScanListActivity.class, new Intent(app, WaitScanListActivity.class)).setup();
            WaitScanListActivity list = screen.get();
            RecyclerView rows = list.findViewById(R.id.rv_list);
            // Eight unread items are expected, and with them an event that shows the dot.
            waitFor("the items to read", () -> rows(rows).size() == 8);
            assertEquals(Boolean.TRUE, dot.shown.get());
            tap(rows, "2024年4月工资条");
            WagesDetailActivity slip = follow(list, WagesDetailActivity.class);
            // Opening the slip writes a read mark whose cate is wg1.
            waitFor("the slip read", () -> server.store.find("bpm_scan_flows", "cate", "wg1") != null);
            tap(rows, "安全知识考试");
            // The exam row starts a web view rather than a detail screen, and its URL carries the
            // user code and the exam guid.
            Intent exam = shadowOf(list).getNextStartedActivity();
            assertEquals(BaseWebViewActivity.class.getName(), exam.getComponent().getClassName());
            assertEquals(base + "/HR/Training/TrainExamShow?usercode=u1&guid=w1", exam.getStringExtra("BASE_URL"));
            assertTrue(AppDriver.page(launch(BaseWebViewActivity.class, exam)).contains("<h3>安全知识考试</h3><p>Alice</p>"));

            // Removes the first to-be-read row and adds read marks for six ids for user u1.
            // Together with the slip read above, the test expects this to leave nothing to read.
            server.store.table("bpm_wait_scan").remove(0);
            for (String id : new String[]{"n1", "n2", "t1", "b1", "p101", "p102"}) {
                com.google.gson.JsonObject read = new com.google.gson.JsonObject();
                read.addProperty("itemUserCid", "u1");
                read.addProperty("cate", id);
                server.store.insert("bpm_scan_flows", read);
            }
            // Pausing and resuming makes the screen reload; the wait then requires both an empty
            // list and an event that hides the dot.
            screen.pause().resume();
            waitFor("nothing left to read", () -> rows(rows).isEmpty() && Boolean.FALSE.equals(dot.shown.get()));
            assertTrue(slip.getIntent().getStringExtra(WagesDetailActivity.WAGES_CID).equals("wg1"));
        } finally {
            EventBus.getDefault().unregister(dot);
        }
    }

    @Test
    public void businessMenuOpensItsPage() {
        TradeActivity menu = launch(TradeActivity.class, new Intent(app, TradeActivity.class));
        ExpandableListView groups = menu.findViewById(R.id.elv_business);
        assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
        // performItemClick takes a flat list position, which counts only visible group headers and
        // children. Group 1 is therefore expanded first, because a child of a collapsed group has
        // no flat position. With group 0 collapsed, child 0 of group 1 sits at flat position 2.
        groups.expandGroup(1);
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(BaseFlowWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The flow page's URL carries the user's login name.
        assertEquals(base + "/BPMExtendMobile/U9/Receivement/SupplierRcvList?username=alice", page.getStringExtra("BASE_URL"));
    }

    @Test
    public void qrSignInOnce() {
        // A sign-in payload given as JSON with a type, a code and a title.
        String code = "{\"signintype\":1,\"signincode\":\"MEET-0510\",\"signintitle\":\"五月全员大会\"}";
        QRCodeActivity first = launch(QRCodeActivity.class, new Intent(app, QRCodeActivity.class).putExtra(QRCodeActivity.QRCODE_DATA, code));
        TextView result = first.findViewById(R.id.tv_signin_result);
        waitFor("the sign-in", () -> result.getText().toString().equals("签到成功"));
        // Scanning the same code a second time is refused, so each sign-in counts only once.
        QRCodeActivity again = launch(QRCodeActivity.class, new Intent(app, QRCodeActivity.class).putExtra(QRCodeActivity.QRCODE_DATA, code));
        TextView second = again.findViewById(R.id.tv_signin_result);
        waitFor("the second sign-in", () -> second.getText().toString().equals("签到失败"));
        QRCodeActivity bad = launch(QRCodeActivity.class, new Intent(app, QRCodeActivity.class).putExtra(QRCodeActivity.QRCODE_DATA, "not json"));
        // Unparsable input is checked with no wait, so the failure text, followed by the raw
        // input, has to be shown at launch.
        assertEquals("解析失败:\nnot json", ((TextView) bad.findViewById(R.id.tv_signin_result)).getText().toString());
    }

    @Test
    public void shopAndLearningPlatformOpenTheUsersPages() {
        // ShopFragment is hosted in a bare FragmentActivity. commitNow attaches it at once, so its
        // views can be found on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopFragment()).commitNow();
        host.findViewById(R.id.stv_other_manage).performClick();
        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The shop link ends with the user's ids and name and the token cached at that moment.
        assertTrue(shop.getStringExtra("BASE_URL").endsWith("uid=alice&uuid=u1&avatar=&nickname=Alice&token=" + CacheTask.getInstance().getToken()));

        AtomicReference<String> url = new AtomicReference<>();
        // The learning-platform URL comes straight from a task call rather than from a screen, and
        // only the success callback sets it.
        StudyTask.getInstance().getLean("alice", new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String s) {
                url.set(s);
            }
        });
        waitFor("the learning platform", () -> url.get() != null);
        assertEquals(base + "/ltbbs/OnlinePlatform/index?username=alice", url.get());
    }
}
