/*
 * Hosts a WebView for the intent's URL with JavaScript and DOM storage enabled. A progress bar
 * tracks loading, and the title is either fixed by the intent or follows the page. Back presses,
 * from the key or the title bar, walk the page history before the screen closes, and the WebView
 * is destroyed along with the screen.
 */
package cn.rongcloud.rce.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.R;
import cn.rongcloud.rce.base.ui.base.IBasePresenter;

/**
 * Shows a web page (extra web_url) under the shared title bar, titled with extra web_title or
 * else the page's own title. Back steps back through the page history before it closes.
 */
public class BaseWebActivity extends BaseBarActivity<IBasePresenter> {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * True when the intent supplied a non-empty title; page titles then never replace it.
     */
    private boolean mFixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        mWebView = (WebView) findViewById(R.id.base_web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.base_web_progress);
        actionBar.setOptionVisible(View.GONE);
        String title = getIntent().getStringExtra(Constants.WEB_TITLE);
        // A null or empty extra leaves the title to onReceivedTitle.
        mFixedTitle = !TextUtils.isEmpty(title);
        if (mFixedTitle) {
            actionBar.setTitle(title);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar stays visible while loading and hides at completion: 40 shows it at 40%,
                // 100 hides it.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Pages may report several titles while loading; each non-empty one replaces the
                // last, unless the title is fixed.
                if (!mFixedTitle && !TextUtils.isEmpty(title)) {
                    actionBar.setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra(Constants.WEB_URL);
        // Without a URL nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public IBasePresenter onBindPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Each press steps back one page; the screen closes only once the WebView has no history
        // left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackClick() {
        // The title bar's back arrow takes the same route as the hardware back key.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView here releases its resources before the activity itself is torn
        // down.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
