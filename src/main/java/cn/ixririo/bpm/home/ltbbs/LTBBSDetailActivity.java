/*
 * Shows one discussion thread: its body as a header above a paged list of replies. initContent
 * loads the thread by CID, stores its forumid in mId and builds the header. Building the header
 * starts the first reply page, so that request goes out after mId is set. Pull-to-refresh,
 * load-more and a finished reply all go through getReplyPageList and share the pageIndex field,
 * which a failed load-more rolls back. onDestroy nulls the views and adapter, and the asynchronous
 * callbacks check isFinishing and those nulls before touching the UI.
 */
package cn.ixririo.bpm.home.ltbbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.BaseDetailActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.LTBBSCateEntity;
import cn.ixririo.bpm.home.bean.LTBBSDetailEntity;
import cn.ixririo.bpm.home.bean.LTBBSDetailReplyEntity;
import cn.ixririo.bpm.home.ltbbs.adapter.LTBBSDetailAdapter;
import cn.ixririo.bpm.home.ltbbs.dialog.ReplyDialog;
import cn.ixririo.bpm.home.ltbbs.task.LTBBSTask;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;
import cn.ixririo.bpm.lib.utils.ImageListnerJavascriptInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LTBBSDetailActivity extends BaseDetailActivity {
    /**
     * Intent extra key for the thread CID that initContent requests.
     */
    public static final String LTBBS_CD = "LTBBS_CD";
    RefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    LinearLayoutManager manager;
    private LTBBSDetailAdapter tmAdapter;
    WebView wv_nr_ltbbs_header;
    Boolean bAdd=false;

    private String mCid;
    /**
     * 1-based reply page last requested; refresh, load-more, the reply dialog and the failure
     * rollback all share it.
     */
    private int pageIndex = 1;
    /**
     * Thread forumid taken from the loaded content and used for reply paging and for replies to
     * the thread; it is 0 until the content arrives.
     */
    private int mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.home_activity_detail_ltbbs);
        mCid = getIntent().getStringExtra(LTBBS_CD);

        mRefreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView)findViewById(R.id.rv_hf_ltbbs_detail);
        // initAdapter must run first, because initContent's callback returns early while tmAdapter
        // is null.
        initAdapter();
        initContent();
    }

    private void initAdapter() {
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        tmAdapter = new LTBBSDetailAdapter();
        tmAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Replies in a category listed in ltbbsNMCatenameList are addressed by nickname
                // and all others by username, the same rule the header uses to name the author.
                LTBBSDetailReplyEntity ltbbsDetailReplyEntity=(LTBBSDetailReplyEntity)adapter.getItem(position);
                switch(view.getId()){
                    case R.id.tv_hfcurrent_detail_ltbbs:
                        if(LTBBSCateEntity.ltbbsNMCatenameList.contains(ltbbsDetailReplyEntity.catename))
                        {
                            replyAndRefresh(ltbbsDetailReplyEntity.id, mId,ltbbsDetailReplyEntity.nickname);
                        }
                        else
                        {
                            replyAndRefresh(ltbbsDetailReplyEntity.id, mId,ltbbsDetailReplyEntity.username);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mRecyclerView.setAdapter(tmAdapter);


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1, which replaces the list.
                pageIndex = 1;
                getReplyPageList(mId, pageIndex);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; getReplyPageList's failure handler undoes the
                // step.
                pageIndex++;
                getReplyPageList(mId, pageIndex);
            }
        });
    }

    private void getReplyPageList(int id, final int pageIndex) {
        LTBBSTask.getInstance().getCommentById(id, pageIndex,new SimpleResultCallback<List<LTBBSDetailReplyEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<LTBBSDetailReplyEntity> listPageResult) {
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls these, so a response arriving after the screen is
                            // gone is dropped here.
                            if (tmAdapter == null || mRefreshLayout == null) {
                                return;
                            }
                            // Page 1 replaces the list and re-enables load-more; later pages
                            // append to it.
                            if (pageIndex == 1) {
                                tmAdapter.setNewData(listPageResult);
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.resetNoMoreData();
                            } else {
                                mRefreshLayout.finishLoadMore();
                                tmAdapter.addData(listPageResult);

                            }
                            // An empty page ends load-more until the next page-1 load resets it.
                            if (listPageResult.size() < 1) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }
            }


            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRefreshLayout == null) {
                                return;
                            }
                            // A failed page 1 only ends the refresh spinner, and the list already
                            // shown stays.
                            if (pageIndex == 1) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                // The field is stepped back only if it still names the failed
                                // page, so a refresh that reset it in the meantime is not undone.
                                // Example: load-more moves it from 2 to 3 and page 3 fails. The
                                // field is still 3 and becomes 2, so the next load-more asks for 3
                                // again.
                                if (LTBBSDetailActivity.this.pageIndex == pageIndex) {
                                    LTBBSDetailActivity.this.pageIndex--;
                                }
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                    });
                }
            }
        });
    }
    private void initContent() {
        LTBBSTask.getInstance().getForumMessageByCid(mCid, new SimpleResultCallback<List<LTBBSDetailEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<LTBBSDetailEntity> ltbbsDetailEntities) {
                // An empty result shows nothing: no header is added and no reply page is
                // requested.
                if (ltbbsDetailEntities.size()>0&&!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tmAdapter == null) {
                                return;
                            }
                            // mId must be set before getHeaderView, because that method requests
                            // the first reply page with it.
                            mId =ltbbsDetailEntities.get(0).forumid;
                            View header= getHeaderView(ltbbsDetailEntities.get(0));
                            tmAdapter.addHeaderView(header);
                            mRecyclerView.setAdapter(tmAdapter);
                            // Logs the visit through the base class with the current user id and
                            // the thread's titlecid.
                            addScanFlow(CacheTask.getInstance().getUserId(),ltbbsDetailEntities.get(0).titlecid,"讨论","讨论区详情");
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
                            // Shows the error's own message; no retry follows.
                            Toast.makeText(LTBBSDetailActivity.this,errorCode.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                        }

                    }

        });
    }

    /**
     * Opens the reply dialog. parentId is the reply being answered, or 0 when the header's reply
     * button answers the thread itself, and targetId is the thread's forumid. A successful reply
     * reloads page 1 so the new reply appears.
     */
    private void replyAndRefresh(int parentId,int targetId,String author) {
        ReplyDialog dialog = ReplyDialog.newInstance(parentId, targetId,author);
        dialog.setReplyDialogListener(new ReplyDialog.ReplyDialogListener() {
            @Override
            public void refreshParentData() {
                pageIndex = 1; // 刷新父布局列表
                getReplyPageList(mId, pageIndex);
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private View getHeaderView(final LTBBSDetailEntity mItem) {

        // Inflated against the list's parent to get layout params, but not attached, because the
        // adapter attaches it as a header.
        View header = getLayoutInflater().inflate(R.layout.home_item_ltbbs_header, (ViewGroup) mRecyclerView.getParent(), false);
        // With a null item the header stays blank, but the first reply page is still requested
        // below.
        if(mItem !=null)
        {
            TextView tv_bt_ltbbs_header=(TextView)header.findViewById(R.id.tv_bt_ltbbs_header);
            tv_bt_ltbbs_header.setText(mItem.title);
            TextView tv_lll_ltbbs_header=(TextView)header.findViewById(R.id.tv_lll_ltbbs_header);
            tv_lll_ltbbs_header.setText("浏览:"+String.valueOf(mItem.view));
            TextView tv_fbr_ltbbs_header=(TextView)header.findViewById(R.id.tv_fbr_ltbbs_header);
            // Uses the same naming rule as replies: nickname for categories in
            // ltbbsNMCatenameList, username otherwise.
            if(LTBBSCateEntity.ltbbsNMCatenameList.contains(mItem.catename))
            {
                tv_fbr_ltbbs_header.setText(mItem.nickname);
            }
            else
            {
                tv_fbr_ltbbs_header.setText(mItem.username);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            TextView tv_sj_ltbbs_header=(TextView)header.findViewById(R.id.tv_sj_ltbbs_header);
            // time is in seconds, and multiplying by 1000L gives milliseconds as a long. A value
            // of 1600000000 seconds becomes 1600000000000 ms without int overflow, then it is
            // formatted as year-month-day in the device's default time zone.
            tv_sj_ltbbs_header.setText(sdf.format(new Date(mItem.time * 1000L)));

            // Kept in a field so the WebViewClient and onDestroy can reach it.
            wv_nr_ltbbs_header = (WebView) header.findViewById(R.id.wv_nr_ltbbs_header);

            ImageView iv_relay_ltbbs_header=(ImageView)header.findViewById(R.id.iv_relay_ltbbs_header);
            iv_relay_ltbbs_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares a web page for this thread, keyed by titlecid, with the thread title
                    // and the app's share icon as a PNG thumbnail. The description is the title
                    // indented by full-width spaces. Only the two SHARE_MEDIA targets listed are
                    // offered, and each outcome shows a toast.
                    UMWeb web=new UMWeb("http://www.portal.example/ltweb/fornuminfo.html?titlecid="+ mItem.titlecid );
                    web.setTitle(mItem.title);//标题
                    UMImage umimage = new UMImage(LTBBSDetailActivity.this, R.drawable.home_ic_launcher_share);
                    umimage.compressFormat = Bitmap.CompressFormat.PNG;//分享图标文件格式
                    web.setThumb(umimage);  //缩略图
                    web.setDescription("　　"+mItem.title);//描述
                    new ShareAction(LTBBSDetailActivity.this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                    //分享开始的回调
                                }

                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    Toast.makeText(LTBBSDetailActivity.this, "成功", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                    Toast.makeText(LTBBSDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                    Toast.makeText(LTBBSDetailActivity.this, "取消", Toast.LENGTH_LONG).show();
                                }
                            })
                            .open();
                }
            });

            //支持js
            wv_nr_ltbbs_header.getSettings().setJavaScriptEnabled(true);
            //图片点击监听
            wv_nr_ltbbs_header.addJavascriptInterface(new ImageListnerJavascriptInterface(LTBBSDetailActivity.this), "imagelistner");

            //设置内容
            wv_nr_ltbbs_header.loadDataWithBaseURL(BpmSettingTask.getBpmWebUrl(), HtmlTextUtils.zoomHTMLimg(mItem.content), "text/html","utf-8", null);

            wv_nr_ltbbs_header.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Both specs are UNSPECIFIED with size 0, so the view measures to its full
                    // content height rather than a parent limit, letting the header grow to fit
                    // the loaded body.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    //重新测量
                    wv_nr_ltbbs_header.measure(w, h);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Handles link navigation on newer platforms by taking the URL from the
                    // request; the String overload below does the same on older ones.
                    final String url = request.getUrl().toString();
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (null != result ) {
                        int type = result.getType();
                        // A tap on a link or image link opens in an outside app via ACTION_VIEW,
                        // and any other navigation loads in this WebView. Returning true marks the
                        // URL as handled either way.
                        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }else {
                            view.loadUrl(url);
                        }
                    }else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Same routing as the request-based overload, for platforms that call this
                    // one.
                    WebView.HitTestResult result = view.getHitTestResult();
                    if(null != result){
                        int type = result.getType();
                        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }else {
                            view.loadUrl(url);
                        }
                    }else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            TextView tv_hf_ltbbs_header=(TextView)header.findViewById(R.id.tv_hf_ltbbs_header);
            tv_hf_ltbbs_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Parent 0 and a null author make the reply go to the thread itself rather
                    // than to a reply.
                    replyAndRefresh(0,mItem.forumid,null);
                }
            });
        }

        // Runs whether or not mItem was null; the caller has already set mId.
        getReplyPageList( mId, pageIndex);

        return header;
    }

    @Override
    protected void onDestroy() {
        // Nulling these makes late network callbacks return early at their null checks.
        mRecyclerView = null;
        mRefreshLayout = null;
        tmAdapter = null;
        if (wv_nr_ltbbs_header != null) {
            // Child views are removed before destroy, and the WebView is destroyed before
            // super.onDestroy runs.
            wv_nr_ltbbs_header.removeAllViews();
            wv_nr_ltbbs_header.destroy();
        }
        super.onDestroy();
    }
}
