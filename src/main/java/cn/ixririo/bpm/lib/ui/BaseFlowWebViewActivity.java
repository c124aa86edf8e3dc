/*
 * Hosts a web page given by the launching intent in an X5 web view, exposes this activity to the
 * page's scripts under four names, and links file uploads, back navigation and sharing between the
 * page and Android. Uploads take two paths. The chrome client set here stores a pending callback
 * and calls takePhoto, whose result returns to onActivityResult under REQUEST_CODE and is answered
 * by chooseBelow or chooseAbove. The codes 2222, 1111 and 3333 instead read the callbacks held by
 * the web view's own chrome client and X5WebViewJSInterface.mCurrentPhotoPath. Page URLs seen by
 * the web view client are kept in backurl, which onKeyDown uses to choose a back target.
 */
package cn.ixririo.bpm.lib.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.ixririo.bpm.lib.R;
import cn.ixririo.bpm.lib.event.AwaitWorkflowRefreshEvent;
import cn.ixririo.bpm.lib.utils.GetPathFromUri4kitkat;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;
import cn.ixririo.bpm.lib.widgets.X5WebView.X5WebView;
import cn.ixririo.bpm.lib.widgets.X5WebView.X5WebViewJSInterface;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class BaseFlowWebViewActivity extends Activity {
    /**
     * Intent extra keys: BASE_URL holds the first page to load, and any non-null SCRREN_TYPE value
     * shows the orientation toggle image.
     */
    public static final String BASE_URL="BASE_URL";
    public static final String SCRREN_TYPE="SCRREN_TYPE";
    protected X5WebView mX5WebView;
    private ProgressBar mProgressBar;
    private final static String CONSTANTS_GO_BACK = "/CONSTANTS_GO_BACK#";
    private static final String TAG =BaseFlowWebViewActivity.class.getSimpleName();
    protected FrameLayout center_layout;
    /**
     * Pending callback from onShowFileChooser; it is set before takePhoto runs and reset to null
     * by chooseAbove once answered.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending callback from the openFileChooser overloads, handled the same way by chooseBelow;
     * onActivityResult checks this one first.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ImageView iv_image;
    /**
     * File Uri the camera was told to write to in the latest takePhoto call; it is the answer when
     * the chooser returns no data Uri, and it is the media scan target.
     */
    private Uri imageUri;
    protected String mBaseUrl;
    protected String mUrlType="close";
    /**
     * Last page URL containing the site host string, written by the web view client and read by
     * onKeyDown; while it is empty no pattern matches, so back falls through to goBack.
     */
    private String backurl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_flow_activity_x5webview);
        // 向 js 暴露本地接口
        mX5WebView = new X5WebView(this, null);
        // Only methods marked @JavascriptInterface are reachable from the page under each of these
        // names.
        mX5WebView.addJavascriptInterface(this,"uexWindow");
        mX5WebView.addJavascriptInterface(this,"uexWidget");
        mX5WebView.addJavascriptInterface(this,"uexWidgetOne");
        mX5WebView.addJavascriptInterface(this,"navigator");
        iv_image= (ImageView) findViewById(R.id.iv_image_dishes_cart);
        // The value is only checked for null, so any value shows the toggle image; when the extra
        // is absent mUrlType becomes null, replacing its default.
        mUrlType= getIntent().getStringExtra(SCRREN_TYPE);
        if(mUrlType!=null){
            iv_image.setVisibility(View.VISIBLE);
        }else {
            iv_image.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        mBaseUrl=getIntent().getStringExtra(BASE_URL);
        mProgressBar = (ProgressBar) findViewById(R.id.base_web_progressbar);
        center_layout= (FrameLayout) findViewById(R.id.center_layout);
        center_layout.addView(mX5WebView,new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        mX5WebView.setWebChromeClient(new WebChromeClient(){
            // All three openFileChooser overloads end here; they only keep the callback and open
            // the chooser, ignoring acceptType and capture.
            private void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.e("UploadDebug", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.e("UploadDebug", "运行方法 openFileChooser-2" + " (acceptType: " + acceptType + ")");
                openFileChooser(valueCallback);
            }
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e("UploadDebug", "运行方法 openFileChooser-3" + " (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(valueCallback);
            }
            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Log.e("UploadDebug", "运行方法 onShowFileChooser");
                // Returning true tells the engine this callback will be answered; chooseAbove
                // answers it once, with a Uri array or with null.
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Values under 100 show the bar at that value; 100 hides it with INVISIBLE, which
                // keeps its layout space.
                if (i < 100) {
                    mProgressBar.setProgress(i);
                    mProgressBar.setVisibility(View.VISIBLE);
                }else{
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        mX5WebView.loadUrl(mBaseUrl);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any orientation other than landscape, including the unspecified default,
                // switches to landscape; landscape switches to portrait.
                if (getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        mX5WebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView  view, String url) {
                // Records the page being left before the new URL is handled, so backurl follows
                // the last site page.
                if(view.getUrl()!=null&&view.getUrl().indexOf("shop.example")!=-1){
                    backurl=view.getUrl();
                }
                try {
                    // App URL schemes go to an outside app through ACTION_VIEW; if no app handles
                    // them, startActivity throws, and returning false lets the web view handle the
                    // URL itself.
                    if (url.startsWith("weixin://") // 微信
                            || url.startsWith("alipays://") // 支付宝
                            || url.startsWith("alipay")) { // 支付宝
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // For this host the load carries an explicit Referer header set to the site root;
                // every other URL is loaded in this same web view, and returning true stops the
                // engine from loading it a second time.
                if(url.contains("https://wx.tenpay.com")){
                    Map extraHeaders = new HashMap();
                    extraHeaders.put("Referer", "http://shop.example");
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onLoadResource(WebView webView, String s) {
                // Resource loads also update backurl, so it follows pages reached without passing
                // through shouldOverrideUrlLoading.
                if(webView.getUrl()!=null&&webView.getUrl().indexOf("shop.example")!=-1){
                    backurl=webView.getUrl();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the web view has history. The checks run top to bottom,
        // so a URL matching several patterns takes the first branch. For example, a backurl
        // containing /order/pay/ loads the order list, and the site root closes the activity
        // instead of going back.
        if ((mX5WebView).canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            if(backurl.indexOf("/user/myorder")!=-1||backurl.indexOf("/order/alipay_return.html")!=-1){
                mX5WebView.loadUrl("http://shop.example/user.html");
            }else if(backurl.indexOf("https://wx.tenpay.com/")!=-1||backurl.indexOf("/order/pay/")!=-1){
                mX5WebView.loadUrl("http://shop.example/user/myorder.html");
            }else if(backurl.indexOf("/user.html")!=-1||backurl.indexOf("/goods/category.html")!=-1||
                    backurl.indexOf("/user/mycoupon")!=-1||backurl.indexOf("/index/order/submit_address_order.html")!=-1||
                    backurl.indexOf("/order/submit")!=-1||backurl.indexOf("/index/groupon/index.html")!=-1){
                mX5WebView.loadUrl("http://shop.example");
            }else if(backurl.indexOf("/goods/category/")!=-1){
                mX5WebView.loadUrl("http://shop.example/goods/category.html");
            }else if(backurl.equals("http://shop.example")||backurl.equals("http://shop.example/")||backurl.equals("http://shop.example/index.html")||backurl.equals("http://shop.example/index/index")||backurl.indexOf("/user/login.html")!=-1){
                finish();
            }else{
                mX5WebView.goBack();
            }
            // The back event is consumed in every intercepted case, including the one that calls
            // finish().
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
    /**
     * The chooser's main option is a gallery pick and its extra option is the camera writing IMG_
     * plus a yyyyMMdd_HHmmss stamp to the external Pictures folder; the result returns to
     * onActivityResult under REQUEST_CODE.
     */
    private void takePhoto() {
        String filename = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();
        File outputImage = new File(Environment.getExternalStorageDirectory() + File.separator +
                Environment.DIRECTORY_PICTURES+File.separator+"IMG_"+filename+".jpg");
        imageUri = Uri.fromFile(outputImage);
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(pickIntent,
                "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takeIntent });
        startActivityForResult(chooserIntent,REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the engine destroyed before super.onDestroy runs.
        mX5WebView.removeAllViews();
        mX5WebView.destroy();
        super.onDestroy();
    }

    /**
     * Request code for the takePhoto chooser; as an instance field it is set when the object is
     * built, before onCreate can call takePhoto.
     */
    private int REQUEST_CODE=1234;
    /**
     * 处理 openFileChooser 的选择结果
     * @param resultCode
     * @param data
     */
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("UploadDebug", "返回调用方法--chooseBelow");
        // On success the camera file is scanned first. A data Uri means a gallery item was picked,
        // and a missing intent or Uri means the camera wrote to imageUri. Any other result code
        // answers null, which releases the page's file input.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if(data != null) {
                // obtain the filename returned by the file manager's result intent
                Uri filePath = data.getData();
                if (filePath != null){
                    Log.e("UploadDebug", "系统返回URI：" + filePath.toString());
                    mUploadCallbackBelow.onReceiveValue(filePath);
                }else {
                    mUploadCallbackBelow.onReceiveValue(imageUri);
                }
            } else {
                Log.e("UploadDebug", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Cleared so onActivityResult routes the next chooser result to whichever callback is
        // pending then.
        mUploadCallbackBelow = null;
    }
    /**
     * 处理 onShowFileChooser 的选择结果
     * @param resultCode
     * @param data
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("UploadDebug", "返回调用方法--chooseAbove");
        // Makes the same choice as chooseBelow but answers with a one-element Uri array, or with
        // null when the result is not RESULT_OK.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if(data != null){
                // obtain the filename returned by the file manager's result intent
                Uri filePath = data.getData();
                if (filePath != null) {
                    Uri[] results =new Uri[]{filePath};
                    for (int i = 0, len = results.length; i < len; i++) {
                        Log.e("UploadDebug", "系统返回URI：" + results[i].toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                Log.e("UploadDebug", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }
    /**
     * 更新照片
     */
    private void updatePhotos() {
        // Asks the media scanner to index imageUri so a new camera photo shows in the gallery; the
        // broadcast is sent even when a gallery item was picked.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result;
        Log.w(TAG, "{onActivityResult}" + "resultCode=" + resultCode);
        Log.w(TAG, "{onActivityResult}" + "requestCode=" + requestCode);
        // The takePhoto result goes to the older single-Uri callback if one is pending, otherwise
        // to the array callback; with neither pending only a toast is shown.
        if(requestCode == REQUEST_CODE) {
            if (null != mUploadCallbackBelow) {
                chooseBelow(resultCode,data);
            } else if (null != mUploadCallbackAboveL) {
                chooseAbove(resultCode,data);
            } else
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
        }
        // Code 2222 is a gallery pick, 1111 a camera photo at
        // X5WebViewJSInterface.mCurrentPhotoPath, and 3333 a recording. The RESULT_CANCELED branch
        // runs for every request code, REQUEST_CODE included.
        if (resultCode == RESULT_OK){
            if (requestCode ==2222) {
                // 从文件中选择图片
                result = data == null ? null : data.getData();
                Log.w(TAG, "{onActivityResult}" + "文件路径地址：" + result);
                // A Uri with no pending web view callback means script started the pick, so the
                // resolved file path is written into the page; otherwise the pending callback is
                // answered and then cleared.
                if (result != null && mX5WebView.getX5WebChromeClient().getmUploadMessage() == null && mX5WebView.getX5WebChromeClient().getmUploadCallbackAboveL()==null){
                    Log.w(TAG, "{onActivityResult}" + "文件路径地址(js)：" + result.toString());
                    String path= GetPathFromUri4kitkat.getPath(BaseFlowWebViewActivity.this,Uri.parse(result.toString()));
                    setUrlPathInput(mX5WebView, "打开本地相册："
                            + path);
                } else if (mX5WebView.getX5WebChromeClient().getmUploadCallbackAboveL()!=null && result == null) {
                    mX5WebView.getX5WebChromeClient().getmUploadCallbackAboveL().onReceiveValue(null);
                    mX5WebView.getX5WebChromeClient().setmUploadCallbackAboveL(null);
                } else if (mX5WebView.getX5WebChromeClient().getmUploadCallbackAboveL()!=null) {
                    onActivityResultAboveL(requestCode,data);
                }else if (mX5WebView.getX5WebChromeClient().getmUploadMessage() !=null){
                    mX5WebView.getX5WebChromeClient().getmUploadMessage().onReceiveValue(result);
                    mX5WebView.getX5WebChromeClient().setmUploadMessage(null);
                }
            }
            if (requestCode == 1111){
                // 拍照
                File file = new File(X5WebViewJSInterface.mCurrentPhotoPath);
                Uri uri = Uri.fromFile(file);
                // 由文件得到uri
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                sendBroadcast(intent);
                Log.e(TAG, "WebViewJSInterface.mCurrentPhotoPath="+X5WebViewJSInterface.mCurrentPhotoPath);
                setUrlPathInput(mX5WebView, "打开相机："
                        + X5WebViewJSInterface.mCurrentPhotoPath);
            }
            if (requestCode ==3333) {
                // 打开录音
                result = data == null ? null : data.getData();
                // Without a recording Uri, handling stops and nothing is written to the page.
                if (result == null) return;
                Log.w(TAG, "录音文件路径地址：" + result.toString());
                String path= GetPathFromUri4kitkat.getPath(BaseFlowWebViewActivity.this,Uri.parse(result.toString()));
                Log.w(TAG, "录音文件路径地址：" + path);
                setUrlPathInput(mX5WebView, "打开录音："
                        + path);
            }
        }else if (resultCode == RESULT_CANCELED) {
            // 取消时，重置上传路径
            if (mX5WebView.getX5WebChromeClient().getmUploadMessage() !=null){
                mX5WebView.getX5WebChromeClient().getmUploadMessage().onReceiveValue(null);
                mX5WebView.getX5WebChromeClient().setmUploadMessage(null);
            }
            if (mX5WebView.getX5WebChromeClient().getmUploadCallbackAboveL()!=null){
                mX5WebView.getX5WebChromeClient().getmUploadCallbackAboveL().onReceiveValue(null);
                mX5WebView.getX5WebChromeClient().setmUploadCallbackAboveL(null);
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, Intent data) {
        // Code 2222 answers with the picked Uri and 1111 with the scanned photo file, then the
        // callback is cleared.
        if (mX5WebView.getX5WebChromeClient().getmUploadCallbackAboveL() == null)
            return;
        Uri[] results = null;
        if (requestCode == 2222) {
            results = new Uri[] { data.getData() };
        } else if (requestCode == 1111) {
            File file = new File(X5WebViewJSInterface.mCurrentPhotoPath);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            sendBroadcast(intent);
            results = new Uri[] { Uri.fromFile(file) };
        }
        Log.w(TAG, "{onActivityResultAboveL}" + "文件路径地址：" + results[0].toString());
        mX5WebView.getX5WebChromeClient().getmUploadCallbackAboveL().onReceiveValue(results);
        mX5WebView.getX5WebChromeClient().setmUploadCallbackAboveL(null);
    }
    /*
    * 将路径写入页面的输入框，需要系统版本号19以上才能调用 evaluateJavascript
    */
    @SuppressLint("NewApi")
    private void setUrlPathInput(X5WebView webView, final String path) {
        // Version 19 is KITKAT; on older systems only a toast is shown and the page is not
        // updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 转义后放入 js 字符串字面量
            String escapedPath = path.replace("\\", "\\\\").replace("'", "\\'");
            webView.evaluateJavascript("setInputText('" + escapedPath + "')",
                    new com.tencent.smtt.sdk.ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // 返回的结果
                            Log.i(TAG, "onReceiveValue value=" + value);
                        }
                    });
        } else {
            Toast.makeText(this, "当前版本号小于19，无法支持evaluateJavascript，需要使用第三方库JSBridge", Toast.LENGTH_SHORT).show();
        }
    }
    @JavascriptInterface
    public void loadApp(String downPath,String openType,String appendData) {
        // Opens the file viewer with the URL and a name from getFileName, which makes a request to
        // that URL first; openType and appendData are not used.
        BaseFileDisplayActivity.actionStart(this,downPath,getFileName(downPath));
    }
    @JavascriptInterface
    public void sharetowx(String url, String avatarSrc, String title, String content){
        // Builds a web-link share whose thumbnail comes from avatarSrc when it is non-empty,
        // otherwise from the bundled share icon; both are compressed as PNG.
        UMWeb umWeb=new UMWeb(url);
        umWeb.setTitle(title);
        if(!TextUtils.isEmpty(avatarSrc)){
            UMImage ourimage=new UMImage(this,avatarSrc);
            ourimage.compressFormat= Bitmap.CompressFormat.PNG;
            umWeb.setThumb(ourimage);
        }else{
            UMImage ourimage=new UMImage(this, R.drawable.base_ic_launcher_share);
            ourimage.compressFormat= Bitmap.CompressFormat.PNG;
            umWeb.setThumb(ourimage);
        }
        // HTML tags are stripped and two full-width spaces are added as an indent before the text
        // becomes the description.
        content = "　　"+ HtmlTextUtils.delHTMLTag(content);
        umWeb.setDescription(content);
        // Only SHARE_MEDIA.WEIXIN and WEIXIN_CIRCLE are offered; each outcome is shown as a toast,
        // and onStart does nothing.
        new ShareAction(this).withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(BaseFlowWebViewActivity.this,"成功",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(BaseFlowWebViewActivity.this,"失败"+throwable.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(BaseFlowWebViewActivity.this,"取消",Toast.LENGTH_LONG).show();
                    }
                }).open();
    }
    @JavascriptInterface
    public void testurl(String url) {
        BaseFileDisplayActivity.actionStart(this,url,getFileName(url));
    }
    @JavascriptInterface
    public void evaluateScript(String script ,int mode, String action){
        // Only the action is read: if it contains close anywhere, as in closeWindow, a refresh
        // event is posted and the activity finishes; script and mode are ignored.
        if(-1 < action.indexOf("close")){
            EventBus.getDefault().post(AwaitWorkflowRefreshEvent.getInstance(true));
            finish();
        }
    }
    /**
     * 获取文件名
     * @param urlpath
     * @return
     */
    private String getFileName(String urlpath){
        // Scans every header value for the text filename and keeps what lies between the next =
        // and the following ;, without quotes or outer spaces. Example: attachment;
        // filename="a%20b.pdf" yields a%20b.pdf, which URL-decodes to a b.pdf.
        String filename = "";
        URLConnection conn = null;
        try {
            URL url = new URL(urlpath);
            // 建立网络连接
            conn = url.openConnection();
            if(conn == null) return null;
            //获取返回头部中的 Content-Disposition字段,其中包含我们想要取得的文件名
            Map map = conn.getHeaderFields();
            if(map == null) return null;
            //获取头部字段名
            Set<String> keys = map.keySet();
            if(keys == null) return null;
            Iterator<String> iterator = keys.iterator();
            boolean has_value = false;
            while(iterator.hasNext()){
                String key = iterator.next();
                List value = (List) map.get(key);
                for (Object aValue : value) {
                    try {
                        // The header text is turned back into ISO-8859-1 bytes and decoded as GBK,
                        // so names sent as GBK bytes come out as readable text before URL
                        // decoding.
                        String tmp_filename = new String(String.valueOf(aValue).getBytes("ISO-8859-1"), "GBK");
                        int index = tmp_filename.indexOf("filename");
                        if (index < 0) continue;
                        tmp_filename = tmp_filename.substring(index + "filename".length());
                        tmp_filename = tmp_filename.substring(tmp_filename.indexOf("=") + 1);
                        int semi = tmp_filename.indexOf(";");
                        if (semi >= 0) tmp_filename = tmp_filename.substring(0, semi);
                        tmp_filename = tmp_filename.trim().replace("\"", "");
                        filename = URLDecoder.decode(tmp_filename, "UTF-8");
                        has_value = true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The loop stops after the first header key with a match; within that key, a later
                // matching value overwrites an earlier one.
                if(has_value) break;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects on every exit from the try block, the early null returns included.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        // With no match or a failed request, the name becomes the last path segment, so a/b/c.pdf
        // gives c.pdf, and a URL with no / is returned whole. The early null returns above skip
        // this fallback.
        if(filename == null || "".equals(filename)){
            filename = urlpath.substring(urlpath.lastIndexOf("/") + 1);
        }
        return filename;
    }
    @JavascriptInterface
    public String platformName(){
        return "android";
    }
    @JavascriptInterface
    public String userAgent(){
        return "Android";
    }
}
