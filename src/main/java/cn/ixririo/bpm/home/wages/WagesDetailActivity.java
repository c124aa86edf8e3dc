package cn.ixririo.bpm.home.wages;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.ixririo.bpm.home.BaseDetailActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.wages.task.WagesTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

public class WagesDetailActivity extends BaseDetailActivity {
    public final static String WAGES_CID = "WAGES_CID";
    String mCid;
    WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_detail_wages);

        // The intent must carry WAGES_CID; without it mCid is null and is still sent as the
        // request id.
        mCid = getIntent().getStringExtra(WAGES_CID);

        mWebView=findViewById(R.id.wv_wages_deatil_content);


        WagesTask.getInstance().getWagesData(mCid, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(final String content) {
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Empty content loads nothing and records no view, so only wages
                            // actually shown are logged.
                            if (!TextUtils.isEmpty(content)) {
                                // With a null base URL the HTML is shown as is, and relative links
                                // in it resolve against no server.
                                mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                                addScanFlow(CacheTask.getInstance().getUserId(),mCid,"工资条","工资详情");
                            }
                        }
                    });
                }
            }
            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

}
