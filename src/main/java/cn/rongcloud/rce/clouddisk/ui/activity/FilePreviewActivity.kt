/*
 * Shows a cloud-disk document in a WebView preview page, next to a download/open button and an
 * optional save-to-folder button for the same document. onCreate reads the doc id, name and size
 * from the intent, sets up the WebView, sets the button label from the stored download record,
 * then asks the server for preview permission and either reveals the preview layout or adds an
 * empty-state view. The preview URL is first resolved by following redirects by hand with OkHttp
 * and then loaded into the WebView. When a page starts on the preview host, the login code, cookie
 * and language are injected into it as JavaScript. Download events arrive through a listener
 * registered in onCreate and removed in onDestroy, and every handler matches on the id built from
 * mDocId and mFileName.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.Constants
import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.BaseWebActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.assist.download.bean.FileDownloadListener
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.result.PermCheckResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.utils.LogicUtils
import cn.rongcloud.rce.lib.CacheTask
import cn.rongcloud.rce.lib.config.FeatureConfigManager

import io.rong.common.RLog
import io.rong.imkit.utilities.LangUtils

import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FilePreviewActivity : BaseBarActivity<IBasePresenter>(), View.OnClickListener {
    lateinit var mWebView: WebView;
    lateinit var mPreviewLayout: View
    private lateinit var mDownloadOpenView: View
    private lateinit var mDownloadOpenText: TextView
    private lateinit var mSaveView: View
    /**
     * mDocId and mFileName together form the download record id through LogicUtils.generateId,
     * which initDownloadButton, onClick and both listener handlers rebuild, so all of them see the
     * same record only while these two stay unchanged.
     */
    private var mDocId: String = ""
    private var mFileName: String = ""
    private var mFileSize: Long = 0;

    /**
     * Starts as the built preview URL and is overwritten by handleRedirect with the final
     * non-redirect URL; isPreviewHost compares page hosts against it.
     */
    lateinit var mUrl: String
    /**
     * 1 shows the save button; 2 and every other value hide it.
     */
    private var mFromTo: Int = 0
    lateinit var mRootLayout: FrameLayout

    /**
     * The three %s slots are filled in order by String.format in onPageStarted with the login
     * code, the cookie and "zh" or "en".
     */
    private val JS_SET_VARIABLES: String =
        "window.loginCode=\"%s\"; window.loginCookie=\"%s\"; window.language=\"%s\"; "

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_file_preview)
        mDocId = intent.getStringExtra("docid")
        mFileName = intent.getStringExtra("doc_name")
        // Falls back to 0 when the extra is absent.
        mFileSize = intent.getLongExtra("doc_size", 0)
        mRootLayout = findViewById(R.id.root_layout) as FrameLayout
        mWebView = findViewById(R.id.preview_webview) as WebView
        mPreviewLayout = findViewById(R.id.preview_layout)
        mDownloadOpenView = findViewById(R.id.download_open_action)
        mSaveView = findViewById(R.id.save_action)
        mDownloadOpenText = findViewById(R.id.download_open_text) as TextView
        mDownloadOpenView.setOnClickListener(this)
        mSaveView.setOnClickListener(this)

        // 仅当 from_id 为 1 时显示保存按钮
        mFromTo = intent.getIntExtra("from_id", 0)
        if (mFromTo == 2) {
            mSaveView.visibility = View.GONE
        } else if (mFromTo == 1) {
            mSaveView.visibility = View.VISIBLE
        } else {
            mSaveView.visibility = View.GONE
        }
        actionBar.setMiddleTitle(mFileName)
        // initWebView only starts an asynchronous redirect lookup, while initDownloadButton reads
        // the stored record right away, so the button label is set before the page loads.
        initWebView()
        initDownloadButton()
        // mPreviewLayout is made visible only here; a zero allowvalue or a failed check instead
        // stacks an EmptyDataView on top of the root layout.
        CloudDiskTask.getInstance()
            .postPermCheckAll(mDocId, object : SimpleResultCallback<PermCheckResult>() {
                override fun onSuccessOnUiThread(permCheckResult: PermCheckResult) {
                    runOnMainThread(Runnable {
                        // Only exactly 0 denies preview; any other value, negatives included,
                        // shows it.
                        if (permCheckResult.allowvalue == 0) {
                            mRootLayout.addView(
                                EmptyDataView(mBaseActivity)
                                    .setEmptyImage(R.drawable.rcc_no_preview_holder)
                                    .setEmptyText(
                                        getString(R.string.rcc_empty_no_preview_permission)
                                    )
                                    .create()
                            )
                        } else {
                            mPreviewLayout.visibility = View.VISIBLE
                        }
                    })
                }

                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    // The base failure handling runs first, then the empty view is added.
                    super.onFailOnUiThread(errorCode)
                    //如果权限校验失败，则不可预览
                    runOnMainThread(Runnable {
                        mRootLayout.addView(
                            EmptyDataView(mBaseActivity)
                                .setEmptyImage(R.drawable.rcc_no_preview_holder)
                                .setEmptyText(
                                    getString(R.string.rcc_empty_no_preview_permission)
                                )
                                .create()
                        )
                    })
                }
            })
        // Registered here and removed first thing in onDestroy, so download callbacks reach this
        // activity only during that span.
        DownloadHelper.get().addListener(mFileDownloadListener)
        DownloadHelper.get().startService(BaseApp.getInstance())
        UploadHelper.get().startService(BaseApp.getInstance())
    }

    private fun initWebView() {
        mWebView.setVerticalScrollbarOverlay(true)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.useWideViewPort = true
        // 缩放至屏幕的大小
        mWebView.settings.loadWithOverviewMode = true
        // 设定缩放控制
        mWebView.settings.builtInZoomControls = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Turning off display zoom controls hides the on-screen zoom buttons while the built-in
        // pinch zoom enabled above keeps working.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mWebView.settings.setDisplayZoomControls(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            // Remote WebView debugging is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        mWebView.settings.setSupportZoom(true) //支持缩放
        mWebView.settings.setDatabaseEnabled(true)
        // The WebView database goes into the app cache directory; the path is skipped if that
        // directory string is empty.
        val dir = cacheDir.absolutePath
        if (!TextUtils.isEmpty(dir)) {
            mWebView.settings.setDatabasePath(dir)
        }
        mWebView.settings.setDomStorageEnabled(true)
        mWebView.setWebViewClient(FileWebViewClient())
        mWebView.setWebChromeClient(RceWebChromeClient())
        // Clearing the cache and using LOAD_NO_CACHE make every open fetch the preview from the
        // network.
        mWebView.clearCache(true)
        mWebView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        var previewUrl = FeatureConfigManager.getInstance().cloudDiskPreviewUrl
        var cook = CacheTask.getInstance().cookie
       // The base URL is joined as is, so it must already end with the separator before "preview".
       // Example: docid "a b/c" encodes to "a+b%2Fc", giving base +
       // "preview?docid=a+b%2Fc&isCloud=true&code=" + cookie.
       mUrl = previewUrl +"preview?docid=" +  URLEncoder.encode(mDocId) + "&isCloud=true&code=" + cook
       // mUrl is already set here, so even a failed redirect lookup still has a URL to load.
       handleRedirect(mUrl)
    }

    /**
     * Reconciles the stored download status with what DownloadHelper is actually running, then
     * picks the button label from the result.
     */
    private fun initDownloadButton() {
        val id: String = LogicUtils.generateId(mDocId, mFileName).toString()
        val cloudDiskFileInfo: CloudDiskFileInfo? = CloudDiskDbManager.get().getDownloadInfo(id)
        if (cloudDiskFileInfo != null) {
            // Some task is running but not this one, so a stored LOADING is stale and becomes
            // PAUSE in memory and in the database; WAIT is left as it is. If this task does exist,
            // the record is untouched.
            if (DownloadHelper.get().haTaskRunning()) {
                if (!DownloadHelper.get().taskIsExist(cloudDiskFileInfo.id)) {
                    if (cloudDiskFileInfo.downloadStatus !== DownloadStatus.WAIT) {
                        if (cloudDiskFileInfo.downloadStatus === DownloadStatus.LOADING
                        ) {
                            cloudDiskFileInfo.downloadStatus = DownloadStatus.PAUSE
                            CloudDiskDbManager.get()
                                .updateDownloadState(cloudDiskFileInfo.id, DownloadStatus.PAUSE)
                        }
                    }
                }
            } else {
                // Nothing is running at all, so both WAIT and LOADING are stale and are demoted to
                // PAUSE.
                if (cloudDiskFileInfo.downloadStatus === DownloadStatus.WAIT || cloudDiskFileInfo.downloadStatus === DownloadStatus.LOADING
                ) {
                    cloudDiskFileInfo.downloadStatus = DownloadStatus.PAUSE
                    CloudDiskDbManager.get()
                        .updateDownloadState(cloudDiskFileInfo.id, DownloadStatus.PAUSE)
                }
            }
            // COMPLETE shows the preview label; LOADING (left only when this task still exists)
            // shows the stop label; every other status, such as PAUSE, WAIT or FAIL, shows the
            // continue label.
            if (cloudDiskFileInfo.downloadStatus === DownloadStatus.COMPLETE) {
                mDownloadOpenText.setText(getString(R.string.rcc_preview_text))
            } else if (cloudDiskFileInfo.downloadStatus === DownloadStatus.LOADING
            ) {
                mDownloadOpenText.setText(getString(R.string.rcc_download_stop_action))
            } else {
                mDownloadOpenText.setText(getString(R.string.rcc_download_continue_action))
            }
        } else {
            // No stored record means the file was never queued, so the plain download label is
            // shown.
            mDownloadOpenText.setText(getString(R.string.rcc_download_text))
        }
    }

    override fun onClick(v: View) {
        if (v.getId() === R.id.download_open_action) {
            // isFastClick drops rapid repeat taps before any download action runs.
            if (!cn.rongcloud.rce.base.utils.LogicUtils.isFastClick()) {
                val id: String = LogicUtils.generateId(mDocId, mFileName).toString()
                // The record is read again on each tap rather than trusting the label, because
                // listener updates and the database can differ.
                val cloudDiskFileInfo: CloudDiskFileInfo? =
                    CloudDiskDbManager.get().getDownloadInfo(id)
                if (cloudDiskFileInfo != null) {
                    if (cloudDiskFileInfo.downloadStatus === DownloadStatus.COMPLETE) {
                        // A completed download opens the local file using the record's own docId,
                        // name and size.
                        FolderFileActionHelper.get().openFile(
                            mBaseActivity,
                            cloudDiskFileInfo.docId,
                            cloudDiskFileInfo.name,
                            cloudDiskFileInfo.size
                        )
                    } else if (cloudDiskFileInfo.downloadStatus === DownloadStatus.LOADING
                    ) {
                        // A running download is paused; the listener then moves the label to
                        // continue.
                        DownloadHelper.get()
                            .pauseTask(BaseApp.getInstance(), cloudDiskFileInfo.id)
                    } else {
                        // Any other stored status restarts the existing record by its id.
                        FolderFileActionHelper.get().resetStartDownloadFile(
                            mBaseActivity,
                            cloudDiskFileInfo.id,
                            true,
                            true
                        )
                    }
                } else {
                    // With no record, a new download starts from the intent's doc id and name.
                    FolderFileActionHelper.get()
                        .startDownloadFile(mBaseActivity, mDocId, mFileName, true, true)
                }
            }
        } else if (v.getId() === R.id.save_action) {
            // docIds and docNames are parallel lists and must keep the same length and order.
            val docIds: ArrayList<String> = ArrayList()
            docIds.add(mDocId)

            val docNames: ArrayList<String> = ArrayList()
            docNames.add(mFileName)

            val intent: Intent = Intent(mBaseActivity, CopyMoveActivity::class.java)
            intent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 0)
            // Both folder lists are empty, so only this one file is handed to CopyMoveActivity.
            intent.putExtra(
                CopyMoveActivity.INTENT_DIR_DOCIDS,
                ArrayList<String>()
            )
            intent.putExtra(
                CopyMoveActivity.INTENT_FILE_DOCIDS,
                docIds
            )
            intent.putExtra(
                CopyMoveActivity.INTENT_DIR_DOCNAMES,
                ArrayList<String>()
            )
            intent.putExtra(
                CopyMoveActivity.INTENT_FILE_DOCNAMES,
                docNames
            )
            startActivity(intent)
        }
    }

    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.setMiddleTitle(getString(R.string.rcc_file_preview_title))
        val optionImage = actionBar.getOptionImage()
        // The option image in the bar is hidden on this screen.
        optionImage.visibility = View.GONE
    }

    /**
     * Every callback except completed goes through handlerUpdateListener; pending, error and ready
     * pass 0 bytes, and the label depends only on downloadStatus, not on the byte counts.
     */
    private val mFileDownloadListener: FileDownloadListener = object : FileDownloadListener {

        override fun onPending(cloudDiskFileInfo: CloudDiskFileInfo) {
            handlerUpdateListener(cloudDiskFileInfo, 0, 0)
        }

        override fun onProgress(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
            handlerUpdateListener(cloudDiskFileInfo, soFarBytes, totalBytes)
        }

        override fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
            handlerUpdateListener(cloudDiskFileInfo, soFarBytes, totalBytes)
        }

        override fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable) {
            handlerUpdateListener(cloudDiskFileInfo, 0, 0)
        }

        override fun completed(cloudDiskFileInfo: CloudDiskFileInfo) {
            handlerDownloadCompleteListener(cloudDiskFileInfo)
        }

        override fun onReady(cloudDiskFileInfo: CloudDiskFileInfo) {
            handlerUpdateListener(cloudDiskFileInfo, 0, 0)
        }
    }

    /**
     * Ignores events for other files and for a finishing activity, then updates the label on the
     * UI thread. LOADING shows rcc_downloading_action here, whereas initDownloadButton shows
     * rcc_download_stop_action for the same status; statuses not listed, such as COMPLETE, leave
     * the label as it is.
     */
    fun handlerUpdateListener(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        val id: String = LogicUtils.generateId(mDocId, mFileName).toString()
        if (id.equals(cloudDiskFileInfo.id) && mBaseActivity != null) {
            if (!mBaseActivity.isFinishing) {
                mBaseActivity.runOnUiThread(Runnable {
                    if (cloudDiskFileInfo.downloadStatus === DownloadStatus.LOADING
                    ) {
                        mDownloadOpenText.setText(getString(R.string.rcc_downloading_action))
                    } else if (cloudDiskFileInfo.downloadStatus === DownloadStatus.PAUSE
                    ) {
                        mDownloadOpenText.setText(getString(R.string.rcc_download_continue_action))
                    } else if (cloudDiskFileInfo.downloadStatus === DownloadStatus.FAIL) {
                        mDownloadOpenText.setText(getString(R.string.rcc_download_text))
                    } else if (cloudDiskFileInfo.downloadStatus === DownloadStatus.WAIT) {
                        mDownloadOpenText.setText(getString(R.string.rcc_download_text))
                    }
                })
            }
        }
    }

    /**
     * Completion always switches the label to preview, with the same id and finishing checks as
     * handlerUpdateListener.
     */
    fun handlerDownloadCompleteListener(cloudDiskFileInfo: CloudDiskFileInfo) {
        val id: String = LogicUtils.generateId(mDocId, mFileName).toString()
        if (id.equals(cloudDiskFileInfo.id) && mBaseActivity != null) {
            if (!mBaseActivity.isFinishing) {
                mBaseActivity.runOnUiThread(Runnable {
                    mDownloadOpenText.setText(getString(R.string.rcc_preview_text))
                })
            }
        }
    }

    internal fun handleRedirect(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Automatic redirects are off, so OkHttp returns each 3xx response here instead of
        // following it; connect and read each time out after 3 seconds.
        val client: OkHttpClient = OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build()
        // Sends the platform's default HTTP agent string as the User-Agent.
        val ua : String= System.getProperty("http.agent");
        val requeset : Request = Request.Builder().url(url).header("User-Agent", ua)?.build()!!
        client.newCall(requeset)
            .enqueue(object : Callback {
                // On a network failure at any hop, mUrl still holds the URL built in initWebView,
                // because mUrl changes only on a final response, so that URL is loaded.
                override fun onFailure(call: Call?, e: IOException?) {
                    mWebView.post(Runnable {
                        mWebView.loadUrl(mUrl)
                    });
                }

                override fun onResponse(call: Call?, response: Response?) {
                    try {
                        val location = response?.header("Location")
                        // next stays null when there is no Location header or it cannot be
                        // resolved against the request URL.
                        val next = if (location == null) null else response?.request()?.url()?.resolve(location)
                        // A redirect status without a usable Location falls to the else branch and
                        // loads the current request URL.
                        if (response?.isRedirect() as Boolean && next != null) {
                            handleRedirect(next.toString())
                        } else {
                            // The final URL is stored before loading, and isPreviewHost later
                            // compares page hosts against it; post moves loadUrl onto the UI
                            // thread.
                            mUrl = response.request().url().toString()
                            mWebView.post(Runnable {
                                mWebView.loadUrl(mUrl)
                            });
                        }
                    } finally {
                        // The response is closed on every path, including after starting the next
                        // hop.
                        response?.close()
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Forwarding the lifecycle lets the WebView pause and resume its own work along with the
        // activity.
        mWebView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onDestroy() {
        // The listener is removed before teardown so no later download event updates views of this
        // activity.
        DownloadHelper.get().removeListener(mFileDownloadListener)
        super.onDestroy()
        (mWebView.getParent() as ViewGroup).removeView(mWebView);
        mWebView.destroy();
    }

    /**
     * Only forwards progress to the base class and adds no behavior of its own.
     */
    private class RceWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    inner class FileWebViewClient : WebViewClient() {
        /**
         * Every navigation inside the WebView is blocked by returning true; a URL matching
         * Patterns.WEB_URL opens in BaseWebActivity instead, and any other URL is dropped.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            val pattern = Patterns.WEB_URL
            val matchers = pattern.matcher(url)
            if (matchers.matches()) {
                val intent = Intent(mBaseActivity, BaseWebActivity::class.java)
                intent.putExtra(Constants.WEB_URL, url)
                startActivity(intent)
            }
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (url.contains("preview") && isPreviewHost(url)) {
                val cook = CacheTask.getInstance().cookie
                val code = CacheTask.getInstance().code
                var language: String
                val currentLanguage = LangUtils.getCurrentLanguage(mBaseActivity)
                // Only the China locale maps to "zh"; every other locale sends "en".
                language = if (currentLanguage.value() == LangUtils.RCLocale.LOCALE_CHINA.value()
                ) {
                    "zh"
                } else {
                    "en"
                }
                val js = String.format(JS_SET_VARIABLES, code, cook, language)
                // The cookie is written into CookieManager for this URL before the script runs.
                syncCookie(url, cook)
                // evaluateJavascript is used from KitKat on and its result is only logged; older
                // versions run the script through a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ) {
                    mWebView.evaluateJavascript(
                        js
                    ) { value ->
                        RLog.d(
                            TAG,
                            "onReceiveValue value : $value"
                        )
                    }
                } else {
                    mWebView.loadUrl("javascript:" + js)
                }
            }
        }

        private fun isPreviewHost(url: String): Boolean {
            val host = Uri.parse(url).host
            return !TextUtils.isEmpty(host) && host.equals(Uri.parse(mUrl).host, ignoreCase = true)
        }

        private fun syncCookie(url: String, cookie: String) {
            // Before API 21, CookieSyncManager has to be created before CookieManager is used.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(BaseApp.getInstance())
            }
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setCookie(url, cookie)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel()
        }
    }

    /**
     * The screen runs without a presenter.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }
}
