/*
 * Starts the portal in two stages. start runs on the caller's thread: it opens the login cache,
 * initializes the token, authentication and portal tasks, registers three custom RongIM message
 * types with their providers, and then launches this IntentService. onHandleIntent then runs on
 * the service's worker thread to set up the Tencent X5 web kernel and the default
 * SmartRefreshLayout header and footer. After that, IntentService stops the service.
 */
package cn.ixririo.bpm.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import cn.ixririo.bpm.flow.FlowTask;
import cn.ixririo.bpm.flow.message.RCGFlowApprovalMessage;
import cn.ixririo.bpm.flow.message.RCGSalesJournalMessage;
import cn.ixririo.bpm.flow.message.RCGWorkTaskMessage;
import cn.ixririo.bpm.flow.provider.RCGFlowApprovalProvider;
import cn.ixririo.bpm.flow.provider.RCGSalesJournalProvider;
import cn.ixririo.bpm.flow.provider.RCGWorkTaskProvider;
import cn.ixririo.bpm.home.businessevents.task.BusinessEventsTask;
import cn.ixririo.bpm.home.documents.task.FileTask;
import cn.ixririo.bpm.home.ltbbs.task.AnniversaryTask;
import cn.ixririo.bpm.home.ltbbs.task.LTBBSTask;
import cn.ixririo.bpm.home.mail.task.MailTask;
import cn.ixririo.bpm.home.news.task.NewsTask;
import cn.ixririo.bpm.home.notices.task.NoticesTask;
import cn.ixririo.bpm.home.qrcode.task.QRCodeTask;
import cn.ixririo.bpm.home.task.AttendancesTask;
import cn.ixririo.bpm.home.task.StudyTask;
import cn.ixririo.bpm.home.vehicleuse.task.VehicleuseTask;
import cn.ixririo.bpm.home.wages.task.WagesTask;
import cn.ixririo.bpm.home.waitscan.task.WaitScanTask;
import cn.ixririo.bpm.home.workinglog.task.WorkingLogTask;
import cn.ixririo.bpm.lib.net.Authenticator;
import cn.ixririo.bpm.user.account.task.UserTask;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;
import cn.ixririo.bpm.user.monthlyStatistics.task.MonthCountTask;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.smtt.sdk.QbSdk;

import io.rong.imkit.RongIM;

import java.util.HashMap;

public class BpmAppInitService extends IntentService {
    private static final String TAG = BpmAppInitService.class.getSimpleName();
    private static final String ACTION = "cn.ixririo.bpm.im.action";

    public BpmAppInitService() {
        // IntentService gives this name to its worker thread.
        super("AppInitService");
    }

    /**
     * The portal's start, for the Application to call once, after RongIM is set up: the login
     * cache and the token refresh, every portal task, and the three chat cards (flow approval,
     * sales journal, work task). Then starts the service, with a fixed action that onHandleIntent
     * never checks, for the one-off library setup.
     */
    public static void start(Context context) {
        // The cache is opened first because TokenTask.refreshToken writes through CacheTask, and
        // CacheTask's preferences are set only by onInit.
        CacheTask.getInstance().onInit(context);
        TokenTask.getInstance().init(context);
        Authenticator.getInstance().init(context);
        FlowTask.getInstance().init(context);
        AttendancesTask.getInstance().init(context);
        StudyTask.getInstance().init(context);
        BusinessEventsTask.getInstance().init(context);
        FileTask.getInstance().init(context);
        AnniversaryTask.getInstance().init(context);
        LTBBSTask.getInstance().init(context);
        MailTask.getInstance().init(context);
        NewsTask.getInstance().init(context);
        NoticesTask.getInstance().init(context);
        QRCodeTask.getInstance().init(context);
        VehicleuseTask.getInstance().init(context);
        WagesTask.getInstance().init(context);
        // WorkingLogTask.init builds the client that its three requests go through, so it must run
        // before any of them.
        WorkingLogTask.getInstance().init(context);
        WaitScanTask.getInstance().init(context);
        UserTask.getInstance().init(context);
        CapitalAndSaleTask.getInstance().init(context);
        MonthCountTask.getInstance().init(context);
        // The message classes and their providers are registered here, on the calling thread and
        // before the service starts, so they are in place as soon as start returns.
        RongIM.registerMessageType(RCGFlowApprovalMessage.class);
        RongIM.registerMessageType(RCGSalesJournalMessage.class);
        RongIM.registerMessageType(RCGWorkTaskMessage.class);
        RongIM.registerMessageTemplate(new RCGFlowApprovalProvider());
        RongIM.registerMessageTemplate(new RCGSalesJournalProvider());
        RongIM.registerMessageTemplate(new RCGWorkTaskProvider());
        // Only the slower library setup is handed to the service; IntentService runs
        // onHandleIntent off the main thread and stops itself once its queue is empty.
        Intent intent = new Intent(context, BpmAppInitService.class);
        intent.setAction(ACTION);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "BpmAppInitService onHandleIntent");

        // 内核预加载
        // x5內核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        // These TBS settings are handed over before initX5Environment begins loading the kernel.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // The callback only logs the outcome; nothing else waits on it.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d(TAG, " tencent tbs init is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d(TAG, "tencent tbs init failed");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                MaterialHeader header = new MaterialHeader(context);
                // All five spinner colours are black, so the header shows a single colour.
                header.setColorSchemeColors(Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
                return header;
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Footers use the library's classic footer with its default settings.
                return new ClassicsFooter(context);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logged when IntentService stops itself after the intent, which marks the end of the
        // setup.
        Log.d(TAG, "BpmAppInitService onDestroy");
    }
}
