/*
 * Shows one notice, identified by the CID passed in the starting intent. onCreate sets up a
 * vertical RecyclerView and requests the notice. On success, getHeaderView builds a header holding
 * the title, publish time, publisher, click count and the HTML body in a WebView, and the header
 * is added to the adapter. When the notice says it has attachments, getHeaderView also starts a
 * second request, and its results become the list rows under the header. The callbacks check
 * isFinishing and the adapter field, which onDestroy sets to null, before touching views.
 */
package cn.ixririo.bpm.home.notices;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ixririo.bpm.home.BaseDetailActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.NoticesAttachEntity;
import cn.ixririo.bpm.home.bean.NoticesEntity;
import cn.ixririo.bpm.home.notices.adapter.NoticesAttachListAdapter;
import cn.ixririo.bpm.home.notices.task.NoticesTask;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;
import cn.ixririo.bpm.lib.utils.ImageListnerJavascriptInterface;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticesDetailActivity extends BaseDetailActivity {

    public static final String Tag = "NoticesDetailActivity";
    /**
     * Intent extra key under which the caller puts the notice CID. The list screen uses it when
     * opening this activity.
     */
    public static final String NOTICES_CID = "NOTICES_CID";

    private String mCid;
    RecyclerView mRecyclerView;     //列表组件
    private NoticesAttachListAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_detail_list_attach);

        // This is null if the extra is absent, and the value is still sent as the id for both the
        // detail and the attachment requests.
        mCid = getIntent().getStringExtra(NOTICES_CID);
        mRecyclerView = (RecyclerView) findViewById(R.id.detail_list);
        init();
    }

    private void init() {

        //设置列表布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new NoticesAttachListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                NoticesAttachEntity entity = mAdapter.getData().get(i);
            }
        });


        // The adapter starts empty; the header and the attachment rows are added later by the
        // network callbacks.
        mRecyclerView.setAdapter(mAdapter);

        getNoticesDetail(mCid);

    }

    protected void getNoticesDetail(String cid) {
        NoticesTask.getInstance().getNoticesDetail(cid, new SimpleResultCallback<NoticesEntity>() {

            @Override
            public void onSuccessOnUiThread(final NoticesEntity beanResult) {
                // Skips UI work once the activity is finishing, so a late response does not update
                // a closing screen.
                if (!NoticesDetailActivity.this.isFinishing()) {
                    NoticesDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mAdapter is null after onDestroy, so this check also drops responses
                            // that arrive after the activity is destroyed.
                            if (beanResult != null && mAdapter != null) {
                                //设置头部
                                View header = getHeaderView(beanResult);
                                mAdapter.addHeaderView(header);
                                mRecyclerView.setAdapter(mAdapter);
                                //记录访问流程
                                String userId = CacheTask.getInstance().getUserId();
                                // The visit is recorded only after the detail has loaded, using
                                // the current user id, the notice CID, and two fixed labels for
                                // the module and the page.
                                addScanFlow(userId,mCid,"通知","通知详情");
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                // The superclass handler runs first, and then the error message is shown as a
                // toast.
                super.onFailOnUiThread(errorCode);
                if (!NoticesDetailActivity.this.isFinishing()) {
                    NoticesDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.s(NoticesDetailActivity.this, errorCode.getMsg());
                        }
                    });
                }
            }
        });

    }

    //获取头部
    private View getHeaderView(NoticesEntity entity) {
        // Passing the parent supplies layout params for the header, while false leaves attaching
        // it to the adapter.
        View view = getLayoutInflater().inflate(R.layout.home_item_notices_header, (ViewGroup) mRecyclerView.getParent(), false);

        if (entity != null) {
            //标题
            ((TextView) view.findViewById(R.id.tv_bt)).setText(entity.N_TITLE);

            //发布时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            ((TextView) view.findViewById(R.id.tv_sj)).setText(formatter.format(entity.N_PUB_DATE));

            //发布人
            ((TextView) view.findViewById(R.id.tv_fbr)).setText("发布人:" + entity.N_PUB_NAME);

            //点击数
            ((TextView) view.findViewById(R.id.tv_djs)).setText("点击数:" + String.valueOf(entity.N_CLICK));

            //内容
            WebView webView = (WebView) view.findViewById(R.id.wv_nr);
            // JavaScript is enabled and an ImageListnerJavascriptInterface is exposed to the page
            // under the name "imagelistner".
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new ImageListnerJavascriptInterface(this), "imagelistner");
            String str = HtmlTextUtils.zoomHTMLimg(entity.N_CONTENT);
            // Using the server URL as the base lets relative links and image paths in the notice
            // body resolve against that server.
            webView.loadDataWithBaseURL(BpmSettingTask.getBpmWebUrl(), str, "text/html", "utf-8", null);

            //附件
            if (entity.N_ATTACH.equals("是")) {
                // Attachments are requested only when N_ATTACH equals "是", using the same CID, and
                // the returned rows are appended below the header.
                NoticesTask.getInstance().getNoticesAttach(mCid, new SimpleResultCallback<List<NoticesAttachEntity>>() {
                    @Override
                    public void onSuccessOnUiThread(final List<NoticesAttachEntity> listResult) {
                        if (!NoticesDetailActivity.this.isFinishing()) {
                            NoticesDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listResult != null && mAdapter != null) {
                                        mAdapter.addData(listResult);
                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailOnUiThread(final BpmErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        if (!NoticesDetailActivity.this.isFinishing()) {
                            NoticesDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.s(NoticesDetailActivity.this, errorCode.getMsg());
                                }
                            });
                        }
                    }
                });
            } else {
                ((TextView) view.findViewById(R.id.tv_sffj)).setVisibility(View.GONE);
            }

        }

        return view;
    }

    @Override
    protected void onDestroy() {
        // Clearing these fields makes the null checks in pending callbacks skip their work.
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroy();
    }
}
