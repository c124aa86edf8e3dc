/*
 * Shows one news item identified by the NEWS_CID extra. onCreate binds the views and requests the
 * item through NewsTask. On success, initContent fills in the title, date, publisher and click
 * count, renders the HTML body in a WebView, and records the view through addScanFlow. The share
 * button builds a link for the same cid using the loaded title, a thumbnail and a plain-text
 * excerpt, so what it shares depends on the detail having loaded. Callbacks that arrive while the
 * activity is finishing are dropped, and onDestroy tears down the WebView.
 */
package cn.ixririo.bpm.home.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.BaseDetailActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.NewsEntity;
import cn.ixririo.bpm.home.news.task.NewsTask;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;
import cn.ixririo.bpm.lib.utils.ImageListnerJavascriptInterface;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;

public class NewsDetailActivity extends BaseDetailActivity {
    public static final String Tag = "DewsDetailActivity";
    public static final String NEWS_CID = "NEWS_CID";
    public static final String PARCELABLE_DATA = "PARCELABLE_DATA";
    WebView wv_xw_xq;
    TextView tv_bt, tv_sj, tv_fbr, tv_djs;
    ImageView iv_relay;
    /**
     * Null when the starting Intent has no NEWS_CID extra. It is used as is both for the detail
     * request and for the share link.
     */
    String mCid;
    /**
     * Filled in by initContent. Until the detail arrives it stays null, so sharing before then
     * falls back to the bundled launcher thumbnail.
     */
    String mSketchurl;
    String mContentNoHtmlTag;
    Boolean bAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_detail_news);
        mCid = getIntent().getStringExtra(NEWS_CID);
        wv_xw_xq = findViewById(R.id.wv_xw_xq);
        tv_bt = findViewById(R.id.tv_bt);
        tv_sj = findViewById(R.id.tv_sj);
        tv_fbr = findViewById(R.id.tv_fbr);
        tv_djs = findViewById(R.id.tv_djs);
        iv_relay = findViewById(R.id.iv_relay);
        getNewsDetail(mCid);
        iv_relay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb("http://www.portal.example/BPMExtendMobile/OA/News/GradNews?cid=" + mCid);
                web.setTitle(tv_bt.getText().toString());//标题
                // A null or empty sketch path selects the bundled drawable. Otherwise the path is
                // appended to the portal's OA address to form the thumbnail image.
                if (!TextUtils.isEmpty(mSketchurl)) {
                    UMImage thumb = new UMImage(NewsDetailActivity.this, "http://www.portal.example/OA" + mSketchurl);
                    thumb.compressFormat = Bitmap.CompressFormat.PNG;
                    web.setThumb(thumb);  //缩略图
                } else {
                    UMImage thumb = new UMImage(NewsDetailActivity.this, R.drawable.home_ic_launcher_share);
                    thumb.compressFormat = Bitmap.CompressFormat.PNG;
                    web.setThumb(thumb);
                }
                web.setDescription("　　" + mContentNoHtmlTag);//描述
                // The share panel offers only WEIXIN and WEIXIN_CIRCLE. Result, error and cancel
                // each show a long toast, and the error toast appends the throwable's message.
                new ShareAction(NewsDetailActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(NewsDetailActivity.this,"成功",Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(NewsDetailActivity.this,"失败"+throwable.getMessage(),Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Toast.makeText(NewsDetailActivity.this,"取消",Toast.LENGTH_LONG).show();
                            }
                        }).open();
            }
        });
    }

    protected void getNewsDetail(String cid) {
        NewsTask.getInstance().getNewsDetail(cid, new SimpleResultCallback<NewsEntity>() {
            @Override
            public void onSuccessOnUiThread(final NewsEntity beanResult) {
                // The result is still posted through runOnUiThread. The isFinishing check drops
                // results that arrive after the user has left. The tv_bt null check skips binding
                // once onDestroy has cleared the views.
                if(!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (beanResult != null && tv_bt != null) {
                                initContent(beanResult);
                            }
                        }
                    });
                }
            }
            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                // super runs first so SimpleResultCallback's own failure handling still happens
                // before the toast.
                super.onFailOnUiThread(errorCode);
                if(!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.s(NewsDetailActivity.this, errorCode.getMsg());
                        }
                    });
                }
            }
        });
    }

    private void initContent(final NewsEntity newsEntity) {
        if(newsEntity != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            tv_sj.setText(sdf.format(newsEntity.C_DATE));
            tv_bt.setText(newsEntity.N_TITLE);
            tv_fbr.setText(String.valueOf("发布人:" + newsEntity.C_USER_NAME));
            tv_djs.setText(String.valueOf("点击数:" + newsEntity.N_CLICK));
            mSketchurl = newsEntity.N_SKETCHURL;
            // Passes the body and 128 to delHTMLTag. The plain-text result is kept only as the
            // share description.
            mContentNoHtmlTag = HtmlTextUtils.delHTMLTag(newsEntity.N_CONTETNT, 128);
            // JavaScript is enabled and ImageListnerJavascriptInterface is exposed to page scripts
            // as "imagelistner".
            wv_xw_xq.getSettings().setJavaScriptEnabled(true);
            wv_xw_xq.addJavascriptInterface(new ImageListnerJavascriptInterface(NewsDetailActivity.this), "imagelistner");
            // The body is run through zoomHTMLimg and loaded with the BPM web base URL as its
            // base, so relative image and link paths resolve against that server.
            wv_xw_xq.loadDataWithBaseURL(BpmSettingTask.getBpmWebUrl(), HtmlTextUtils.zoomHTMLimg(newsEntity.N_CONTETNT), "text/html", "utf-8", null);
            wv_xw_xq.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Both specs are UNSPECIFIED with size 0, which lets the WebView measure
                    // itself to its full content size once the page has finished loading.
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    wv_xw_xq.measure(w, h);
                }
            });

            // Records the view for the current user with the labels 新闻 and 新闻详情. This happens only
            // after content binds, so a failed load records nothing.
            addScanFlow(CacheTask.getInstance().getUserId(), mCid, "新闻", "新闻详情");
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView's children are removed and the WebView destroyed before super.onDestroy. The
        // text views are nulled so a late success callback fails the tv_bt check and does not
        // bind.
        wv_xw_xq.removeAllViews();
        wv_xw_xq.destroy();
        tv_bt = null;
        tv_sj = null;
        tv_fbr = null;
        tv_djs = null;
        super.onDestroy();
    }
}
