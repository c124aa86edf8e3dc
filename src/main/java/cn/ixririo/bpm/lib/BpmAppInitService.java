package cn.ixririo.bpm.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * Runs one-off library setup on the IntentService worker thread, off the main thread. The service
 * stops itself once onHandleIntent returns.
 */
public class BpmAppInitService extends IntentService {
    private static final String TAG = BpmAppInitService.class.getSimpleName();
    private static final String ACTION = "cn.ixririo.bpm.im.action";

    public BpmAppInitService() {
        super("AppInitService");
    }

    /**
     * Starts the service with a fixed action. onHandleIntent never checks the action.
     */
    public static void start(Context context) {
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
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // These loader settings are applied before initX5Environment is called below.
        QbSdk.initTbsSettings(map);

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
            // This creator is used for every SmartRefreshLayout built after this runs that has no
            // header of its own.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                MaterialHeader header = new MaterialHeader(context);
                // All five scheme colors are black, so the spinner stays one color while it
                // cycles.
                header.setColorSchemeColors(Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
                return header;
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "BpmAppInitService onDestroy");
    }
}
