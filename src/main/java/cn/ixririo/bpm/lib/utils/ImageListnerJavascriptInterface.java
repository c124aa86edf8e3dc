package cn.ixririo.bpm.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.ixririo.bpm.lib.ui.BaseWebViewActivity;

/**
 * The page's "imagelistner" object: a tapped picture (see HtmlTextUtils.zoomHTMLimg) opens on its
 * own page.
 */
public class ImageListnerJavascriptInterface {
    private final Activity activity;

    public ImageListnerJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openImage(String url) {
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.putExtra(BaseWebViewActivity.BASE_URL, url);
        activity.startActivity(intent);
    }
}
