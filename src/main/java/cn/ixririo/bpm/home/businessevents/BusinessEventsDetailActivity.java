/*
 * Shows one industry-news item. onCreate reads the item id from the launching Intent, binds the
 * header views and asks BusinessEventsTask for the detail. The success callback posts to the UI
 * thread and, if the activity is still alive, initContent fills in the title, time, publisher and
 * click count and loads the HTML body into the WebView. A failure shows the server message as a
 * toast. onDestroy clears the TextView fields, which the success path checks, so a reply that
 * arrives after destruction is dropped.
 */
package cn.ixririo.bpm.home.businessevents;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ixririo.bpm.home.BaseDetailActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.BusinessEventsEntity;
import cn.ixririo.bpm.home.businessevents.task.BusinessEventsTask;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;
import cn.ixririo.bpm.lib.utils.ImageListnerJavascriptInterface;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import java.text.SimpleDateFormat;

/**
 * 行业动态详情
 */
public class BusinessEventsDetailActivity extends BaseDetailActivity {
    /**
     * Id of the item passed in by the list screen under BUSINESSEVENTS_CID; it is also reused for
     * the view-trace record made in initContent.
     */
    private String mCid;
    public static final String Tag = BusinessEventsDetailActivity.class.getSimpleName();
    WebView wv_xw_xq;
    TextView tv_bt;
    TextView tv_sj;
    TextView tv_fbr;
    TextView tv_djs;
    public static final String BUSINESSEVENTS_CID = "BUSINESSEVENTS_CID";
    public static final String PARCELABLE_DATA = "PARCELABLE_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_detail_business_events);
        // Null if the extra is absent; the value is forwarded as the request's id unchanged.
        mCid = getIntent().getStringExtra(BUSINESSEVENTS_CID);
        wv_xw_xq = (WebView) findViewById(R.id.wv_xw_xq);
        tv_bt = (TextView) findViewById(R.id.tv_bt);
        tv_sj = (TextView) findViewById(R.id.tv_sj);
        tv_fbr = (TextView) findViewById(R.id.tv_fbr);
        tv_djs = (TextView) findViewById(R.id.tv_djs);
        getBusinessEventsDetail(mCid);
    }

    /**
     * 获取行业动态详情
     */
    protected void getBusinessEventsDetail(final String CID) {
        BusinessEventsTask.getInstance().getBusinessEventsDetail(CID, new SimpleResultCallback<BusinessEventsEntity>() {
            @Override
            public void onSuccessOnUiThread(final BusinessEventsEntity beanResult) {
                // Skips UI work while the activity is closing; runOnUiThread makes the view
                // updates run on the main thread, whatever thread invoked the callback.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // tv_bt is set to null in onDestroy, so this check stops a late result
                            // from touching released views.
                            if (beanResult != null && tv_bt != null) {
                                initContent(beanResult);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.s(BusinessEventsDetailActivity.this, errorCode.getMsg());
                        }
                    });
                }
            }
        });
    }


    /**
     * 显示行业动态详情
     */
    private void initContent(BusinessEventsEntity beanResult) {
        if (beanResult != null) {

            // The pattern gives year-month-day followed by the 24-hour hour and minute.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tv_sj.setText(formatter.format(beanResult.C_DATE));
            tv_bt.setText(beanResult.N_TITLE);
            tv_fbr.setText(String.valueOf("发布人:" + beanResult.C_USER_NAME));
            tv_djs.setText(String.valueOf("点击数" + beanResult.N_CLICK));
            // JavaScript is enabled so page script can call the object registered under the name
            // "imagelistner". The body is then loaded with the configured web URL as its base, so
            // relative links and image paths in the HTML resolve against that server.
            wv_xw_xq.getSettings().setJavaScriptEnabled(true);
            wv_xw_xq.addJavascriptInterface(new ImageListnerJavascriptInterface(this), "imagelistner");
            //获取html文本动态加载相对路径
            wv_xw_xq.loadDataWithBaseURL(BpmSettingTask.getBpmWebUrl(), HtmlTextUtils.zoomHTMLimg(beanResult.N_CONTETNT), "text/html", "utf-8", null);

            // Once loading finishes, the WebView is measured with zero-size UNSPECIFIED specs, so
            // it computes its full content size instead of being bound by its parent.
            wv_xw_xq.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    //自适应屏幕
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    wv_xw_xq.measure(w, h);
                }
            });

            //会员扫描留痕
            addScanFlow(CacheTask.getInstance().getUserId(), mCid, "行业动态", "行业动态详情");
        }
    }

    @Override
    protected void onDestroy() {
        // 将TextView设置为null
        tv_bt = null;
        tv_sj = null;
        tv_fbr = null;
        tv_djs = null;
        //释放WebView
        wv_xw_xq.removeAllViews();
        // Releases the WebView's native resources; the view cannot be used after this call.
        wv_xw_xq.destroy();
        super.onDestroy();
    }
}
