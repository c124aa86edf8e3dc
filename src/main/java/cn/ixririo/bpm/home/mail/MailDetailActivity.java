/*
 * Shows one mail. It reads the mail ids from the launching intent, then asks the MailTask
 * singleton, asynchronously, for the mail detail and for its attachment list; both requests are
 * keyed by the S_CID extra. The detail callback fills the subject, sender and time views, renders
 * the body HTML in the WebView and stores the mail's R_USER code, cid and name. The reply button
 * later forwards those three values to MailLogCreateActivity as the reply target. onDestroy tears
 * down the WebView and clears view fields before the base cleanup.
 */
package cn.ixririo.bpm.home.mail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ixririo.bpm.home.BaseDetailActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.MailAttachEntity;
import cn.ixririo.bpm.home.bean.MailDetailEntity;
import cn.ixririo.bpm.home.mail.adapter.AttachListAdapter;
import cn.ixririo.bpm.home.mail.task.MailTask;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class MailDetailActivity extends BaseDetailActivity {
    //string类型的id值
    public static final String MAIL_CID = "MAIL_CID";
    public static final String MAIL_S_CID = "MAIL_S_CID";
    public static final String M_READ = "M_READ";
    public static final String Tag = "MailDetailActivity";
    private String Cid;
    /**
     * These are copied from the loaded detail in setTextValue and stay null until that callback
     * runs, so a reply tap before then forwards null extras.
     */
    private String S_USER_CODE;
    private String S_USER_CID;
    private String S_USER_NAME;
    private boolean mRead;
    private String mSCID;
    TextView tv_bt;
    TextView tv_fjr;
    TextView tv_sj;
    WebView wv_xq_yj;
    TextView tv_hf;
    private RecyclerView mRecyclerView;
    private AttachListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_detail_mail);
        Cid = getIntent().getStringExtra(MAIL_CID);
        mSCID = getIntent().getStringExtra(MAIL_S_CID);
        mRead = getIntent().getBooleanExtra(M_READ, false);
        tv_bt = (TextView) findViewById(R.id.tv_bt);
        tv_fjr = (TextView) findViewById(R.id.tv_fjr);
        tv_sj = (TextView) findViewById(R.id.tv_sj);
        wv_xq_yj = (WebView) findViewById(R.id.wv_xq_yj);
        tv_hf = (TextView) findViewById(R.id.tv_hf);
        // Starts the detail request, whose result arrives later, so the views it fills must
        // already be bound above.
        initData();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_fj);
        tv_hf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MailDetailActivity.this, MailLogCreateActivity.class);
                intent.putExtra(MailLogCreateActivity.S_USER_CODE, S_USER_CODE);
                intent.putExtra(MailLogCreateActivity.S_USER_CID, S_USER_CID);
                intent.putExtra(MailLogCreateActivity.S_USER_NAME, S_USER_NAME);
                startActivity(intent);
            }
        });
        // Runs after rv_fj is bound, because initAttachList configures mRecyclerView at once.
        initAttachList();
    }

    private void initData() {
        MailTask.getInstance().getMailDetail(mSCID, new SimpleResultCallback<MailDetailEntity>() {
            @Override
            public void onSuccessOnUiThread(final MailDetailEntity mailDetailEntity) {
                // The view update is posted to the UI thread before any view is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTextValue(mailDetailEntity);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    private void setTextValue(MailDetailEntity mailDetailEntity) {
        // The tv_sj check lets a detail that arrives after onDestroy has nulled the views return
        // without touching them.
        if(null != mailDetailEntity && null != tv_sj){
            // S_DATE is shown to the minute, as year-month-day then 24-hour time, with no seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tv_sj.setText(sdf.format(mailDetailEntity.S_DATE));
            tv_bt.setText(mailDetailEntity.M_SUBJECT);
            tv_fjr.setText(String.valueOf("发件人:" + mailDetailEntity.R_USER_NAME));
            S_USER_CODE = mailDetailEntity.R_USER_CODE;
            S_USER_CID = mailDetailEntity.R_USER_CID;
            S_USER_NAME = mailDetailEntity.R_USER_NAME;
            // The BPM web URL is the base, so relative links and image paths in the body resolve
            // against that server; the body first passes through HtmlTextUtils.zoomHTMLimg.
            wv_xq_yj.loadDataWithBaseURL(BpmSettingTask.getBpmWebUrl(),HtmlTextUtils.zoomHTMLimg(mailDetailEntity.M_BODYTEXT), "text/html", "utf-8", null);
            wv_xq_yj.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Once the page has loaded, the WebView is measured again with unspecified
                    // width and height so it can size itself to the rendered content; both specs
                    // hold the same zero-size UNSPECIFIED value.
                    int h_widthSpec =  View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                    int w_widthSpec =  View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                    wv_xq_yj.measure(h_widthSpec, w_widthSpec);
                }
            });
        }
    }
    private void initAttachList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The adapter is attached empty so the list exists at once; the attachment callback later
        // replaces its data and calls notifyDataSetChanged to redraw.
        mAdapter = new AttachListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        MailTask.getInstance().getAttachList(mSCID, new SimpleResultCallback<List<MailAttachEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<MailAttachEntity> mailAttachEntities) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(mailAttachEntities);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView destroyed before super.onDestroy; the nulled
        // text views then make a late detail callback skip its view updates.
        wv_xq_yj.removeAllViews();
        wv_xq_yj.destroy();
        tv_bt = null;
        tv_fjr = null;
        tv_sj = null;
        mRecyclerView = null;
        super.onDestroy();
    }
}
