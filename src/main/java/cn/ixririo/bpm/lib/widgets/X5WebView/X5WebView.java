/*
 * Sets up a WebView with JavaScript, DOM storage, file access and wide-viewport overview loading,
 * and keeps one chrome client for its whole life. When a page asks for a file, the client stores
 * the page's callback, in either the single-uri form or the uri-array form, and starts a chooser
 * for any type of content from the hosting activity. The stored callbacks can be reached through
 * getX5WebChromeClient and the client's getters and setters, so the activity's result handler can
 * answer the page.
 */
package cn.ixririo.bpm.lib.widgets.X5WebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The portal's web view: X5 (the system web view when the X5 core is absent) with scripts and
 * storage on. Its own chrome client keeps the page's file-pick callbacks for the activity's
 * result (request 2222).
 */
public class X5WebView extends WebView {
    /**
     * Created together with the view, so getX5WebChromeClient returns the same client that holds
     * the callbacks.
     */
    private final X5WebChromeClient x5WebChromeClient = new X5WebChromeClient();

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(x5WebChromeClient);
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    public class X5WebChromeClient extends WebChromeClient {
        private ValueCallback<Uri> mUploadMessage;
        private ValueCallback<Uri[]> mUploadCallbackAboveL;

        @Override
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            mUploadMessage = callback;
            pickFile();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            mUploadCallbackAboveL = callback;
            pickFile();
            // Returning true tells the web view that the chooser is handled and the callback will
            // be answered later.
            return true;
        }

        private void pickFile() {
            // Only an Activity can start a chooser for a result. With any other context, no
            // chooser opens.
            if (getContext() instanceof Activity) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, null), 2222);
            }
        }

        public ValueCallback<Uri> getmUploadMessage() {
            return mUploadMessage;
        }

        public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
            this.mUploadMessage = mUploadMessage;
        }

        public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
            return mUploadCallbackAboveL;
        }

        public void setmUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
            this.mUploadCallbackAboveL = mUploadCallbackAboveL;
        }
    }
}
