/*
 * Shows the sharing screen for one cloud-disk document, identified by the docid extra. From here
 * the user can pass the document's link on by clipboard, SMS, e-mail, three ShareManager targets,
 * or a QR-code screen. On create, and again on every restart, checkIsOpenLink asks CloudDiskTask
 * for the link detail, stores it in mShareLinkInfo and shows or hides the share content based on
 * whether the link is empty. A failed lookup closes the screen. Every button except share_action
 * reads mShareLinkInfo, so those actions depend on a successful lookup having arrived first.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.rongcloud.rce.base.assist.ShareManager
import cn.rongcloud.rce.base.bean.ShareBean
import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.ShareLinkInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.lib.CacheTask
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享文件夹或者文件页面
 */
class ShareLinkActivity : BaseBarActivity<IBasePresenter>(), View.OnClickListener {

    private lateinit var mShareAction: View
    /**
     * Document id taken from the docid extra in onCreate; it is sent with the link-detail request
     * and passed on to ShareSettingActivity and ShareLinkQrCodeActivity.
     */
    private var mDocId: String = ""
    private lateinit var mShareActionText: TextView
    private lateinit var mShareContent: View
    /**
     * Last link detail returned by checkIsOpenLink; it stays null until the first successful
     * response, and the !! reads in onClick expect it to be set.
     */
    private var mShareLinkInfo: ShareLinkInfo? = null
    /**
     * No presenter is bound; the link lookup goes straight through CloudDiskTask.
     */
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_share_link)
        findViewById<View>(R.id.copy_link).setOnClickListener(this)
        findViewById<View>(R.id.short_message).setOnClickListener(this)
        findViewById<View>(R.id.send_e_mail).setOnClickListener(this)
        findViewById<View>(R.id.send_w_chat).setOnClickListener(this)
        findViewById<View>(R.id.share_moment).setOnClickListener(this)
        findViewById<View>(R.id.share_qq).setOnClickListener(this)
        findViewById<View>(R.id.send_qrcode).setOnClickListener(this)
        // Read before checkIsOpenLink runs below, because that request uses mDocId.
        mDocId = intent.getStringExtra("docid")
        mShareAction = findViewById(R.id.share_action)
        mShareContent = findViewById(R.id.share_content)
        mShareActionText = findViewById(R.id.share_action_text)
        mShareAction.setOnClickListener(this)

        // Starts the first lookup; until its success arrives, mShareLinkInfo is still null.
        checkIsOpenLink()
    }

    override fun onCreateActionBar(actionBar: ActionBar) {
        super.onCreateActionBar(actionBar)
        // The bar title is the doc_name extra, and the option image is hidden on this screen.
        actionBar.setMiddleTitle(intent.getStringExtra("doc_name"))
        actionBar.optionImage.visibility = View.GONE
    }

    //检查文件夹是否已经是分享的链接
    fun checkIsOpenLink() {
        // On success the result replaces mShareLinkInfo. An empty or null link hides share_content
        // and shows the no-share text; any other link shows share_content with the has-share text.
        // Because onRestart calls this again, both the stored info and the view state are
        // refreshed each time the screen returns.
        CloudDiskTask.getInstance().postGetLinkDetail(mDocId, object : SimpleResultCallback<ShareLinkInfo>() {
            override fun onSuccessOnUiThread(t: ShareLinkInfo) {


                runOnMainThread(Runnable {
                    mShareLinkInfo = t
                    if (TextUtils.isEmpty(t.link)) {
                        mShareContent.visibility = View.GONE
                        mShareActionText.text = getString(R.string.rcc_no_share_text)
                    } else {
                        mShareContent.visibility = View.VISIBLE
                        mShareActionText.text = getString(R.string.rcc_has_share_text)
                    }

                })
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                // Any error code closes the screen, since there is no link info to act on.
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.share_action -> {
                // doc_type falls back to 0 when the extra is absent and is forwarded unchanged.
                val docType = intent.getIntExtra("doc_type", 0)
                var intent = Intent(mBaseActivity, ShareSettingActivity::class.java)
                intent.putExtra("docid", mDocId)
                intent.putExtra("doc_type", docType)
                startActivity(intent)
            }

            R.id.copy_link -> {
                // With no password, the text is the link, two spaces, then rcc_share_content_text
                // filled with the end time. With a password, rcc_share_content_2_text takes the
                // password first and the end time second. endtime is divided by 1000 as a Long
                // before formatting, so both 90000 and 90999 become 90.
                val content = if (TextUtils.isEmpty(mShareLinkInfo!!.password))
                    mShareLinkInfo!!.link + "  " + String.format(getString(R.string.rcc_share_content_text), TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                else
                    mShareLinkInfo!!.link + "  " + String.format(getString(R.string.rcc_share_content_2_text), mShareLinkInfo!!.password, TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The plain-text clip has a null label and replaces the current primary clip.
                val clipData = ClipData.newPlainText(null, content)
                cmb.setPrimaryClip(clipData)
                ToastUtils.showLong(getString(R.string.rcc_has_copy_text))
            }

            R.id.short_message -> {

                // Builds the same text as the copy branch, including the link itself.
                val content = if (TextUtils.isEmpty(mShareLinkInfo!!.password))
                    mShareLinkInfo!!.link + "  " + String.format(getString(R.string.rcc_share_content_text), TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                else
                    mShareLinkInfo!!.link + "  " + String.format(getString(R.string.rcc_share_content_2_text), mShareLinkInfo!!.password, TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                // smsto: with no number leaves the recipient open; the text is carried in the
                // sms_body extra.
                val smsToUri = Uri.parse("smsto:")
                val mIntent = Intent(Intent.ACTION_SENDTO, smsToUri)
                mIntent.putExtra("sms_body", content)
                startActivity(mIntent)
            }

            R.id.send_e_mail -> {

                val content = if (TextUtils.isEmpty(mShareLinkInfo!!.password))
                    mShareLinkInfo!!.link + "  " + String.format(getString(R.string.rcc_share_content_text), TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                else
                    mShareLinkInfo!!.link + "  " + String.format(getString(R.string.rcc_share_content_2_text), mShareLinkInfo!!.password, TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                // mailto: with ACTION_SENDTO limits handlers to mail apps, and the chooser wrapped
                // around it lets the user pick one.
                val emailToUri = Uri.parse("mailto:")
                val emailIntent = Intent(Intent.ACTION_SENDTO, emailToUri)
                emailIntent.putExtra(Intent.EXTRA_EMAIL, "")  //邮件收件人，选填
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, title)  //主题
                emailIntent.putExtra(Intent.EXTRA_TEXT, content)
                startActivity(Intent.createChooser(emailIntent, ""))
            }

            R.id.send_w_chat -> {

                // Unlike copy, SMS and e-mail, the text here leaves out the link, because the link
                // travels separately as shareBean.url.
                val content = if (TextUtils.isEmpty(mShareLinkInfo!!.password))
                    String.format(getString(R.string.rcc_share_content_text), TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                else
                    String.format(getString(R.string.rcc_share_content_2_text), mShareLinkInfo!!.password, TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                val staffInfo = CacheTask.getInstance().myStaffInfo
                val name = intent.getStringExtra("doc_name")
                val shareBean = ShareBean()
                // The title fills rcc_share_title_text with the current staff name from CacheTask,
                // the app name and doc_name, in that order.
                shareBean.title = String.format(getString(R.string.rcc_share_title_text), staffInfo.name, getString(R.string.base_app_name), name)
                shareBean.content = content
                val docType = intent.getIntExtra("doc_type", 0)
                // doc_type 1 picks a white-background icon from the file type of doc_name, and 2
                // uses the folder drawable. Any other value, including the default 0, leaves the
                // drawable unset.
                if (docType == 1) {
                    shareBean.setDrawable(FileUtils.getIconWhiteBgByFileType(name))
                } else if (docType == 2) {
                    shareBean.drawable = R.drawable.base_ic_folder_w
                }
                shareBean.url = mShareLinkInfo!!.link
                // way selects the target inside ShareManager.shareWeb: this branch uses "wx", the
                // moment branch "wxzone" and the QQ branch "qq".
                shareBean.way = "wx"
                // Success, error and cancel each show their own toast; onStart does nothing.
                ShareManager.shareWeb(mBaseActivity, shareBean, object : UMShareListener {
                    override fun onResult(platform: SHARE_MEDIA) {
                        showToast(getString(R.string.rcc_share_success_text))
                    }

                    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                        showToast(getString(R.string.rcc_share_fail_text))
                    }

                    override fun onCancel(platform: SHARE_MEDIA) {
                        showToast(getString(R.string.rcc_share_cancel))
                    }

                    override fun onStart(platform: SHARE_MEDIA) {

                    }

                })
            }

            R.id.share_moment -> {

                // Builds the same bean as send_w_chat, differing only in way.
                val content = if (TextUtils.isEmpty(mShareLinkInfo!!.password))
                    String.format(getString(R.string.rcc_share_content_text), TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                else
                    String.format(getString(R.string.rcc_share_content_2_text), mShareLinkInfo!!.password, TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                val staffInfo = CacheTask.getInstance().myStaffInfo
                val name = intent.getStringExtra("doc_name")
                val shareBean = ShareBean()
                shareBean.title = String.format(getString(R.string.rcc_share_title_text), staffInfo.name, getString(R.string.base_app_name), name)
                shareBean.content = content
                val docType = intent.getIntExtra("doc_type", 0)
                if (docType == 1) {
                    shareBean.setDrawable(FileUtils.getIconWhiteBgByFileType(name))
                } else if (docType == 2) {
                    shareBean.drawable = R.drawable.base_ic_folder_w
                }
                shareBean.url = mShareLinkInfo!!.link
                shareBean.way = "wxzone"
                ShareManager.shareWeb(mBaseActivity, shareBean, object : UMShareListener {
                    override fun onResult(platform: SHARE_MEDIA) {
                        showToast(getString(R.string.rcc_share_success_text))
                    }

                    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                        showToast(getString(R.string.rcc_share_fail_text))
                    }

                    override fun onCancel(platform: SHARE_MEDIA) {
                        showToast(getString(R.string.rcc_share_cancel))
                    }

                    override fun onStart(platform: SHARE_MEDIA) {

                    }

                })
            }

            R.id.share_qq -> {

                // Same bean construction as the other two ShareManager branches, with way set to
                // "qq".
                val content = if (TextUtils.isEmpty(mShareLinkInfo!!.password))
                    String.format(getString(R.string.rcc_share_content_text), TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                else
                    String.format(getString(R.string.rcc_share_content_2_text), mShareLinkInfo!!.password, TimeUtils.timeStamp2DateNormal((mShareLinkInfo!!.endtime.toLong() / 1000), "yyyy-MM-dd  HH:mm"))
                val staffInfo = CacheTask.getInstance().myStaffInfo
                val name = intent.getStringExtra("doc_name")
                val shareBean = ShareBean()
                shareBean.title = String.format(getString(R.string.rcc_share_title_text), staffInfo.name, getString(R.string.base_app_name), name)
                shareBean.content = content
                val docType = intent.getIntExtra("doc_type", 0)
                if (docType == 1) {
                    shareBean.setDrawable(FileUtils.getIconWhiteBgByFileType(name))
                } else if (docType == 2) {
                    shareBean.drawable = R.drawable.base_ic_folder_w
                }
                shareBean.url = mShareLinkInfo!!.link
                shareBean.way = "qq"
                ShareManager.shareWeb(mBaseActivity, shareBean, object : UMShareListener {
                    override fun onResult(platform: SHARE_MEDIA) {
                        showToast(getString(R.string.rcc_share_success_text))
                    }

                    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                        showToast(getString(R.string.rcc_share_fail_text))
                    }

                    override fun onCancel(platform: SHARE_MEDIA) {
                        showToast(getString(R.string.rcc_share_cancel))
                    }

                    override fun onStart(platform: SHARE_MEDIA) {

                    }

                })
            }

            R.id.send_qrcode -> {

                // The QR screen receives the raw link without password or expiry text, along with
                // the document extras.
                val content = mShareLinkInfo!!.link
                val name = intent.getStringExtra("doc_name")
                // doc_size falls back to -1 when the extra is missing and is passed on as is.
                val size = intent.getLongExtra("doc_size", -1)
                val docType = intent.getIntExtra("doc_type", 0)
                val mIntent = Intent(mBaseActivity, ShareLinkQrCodeActivity::class.java)
                mIntent.putExtra("doc_type", docType)
                mIntent.putExtra("docid", mDocId)
                mIntent.putExtra("doc_name", name)
                mIntent.putExtra("doc_size", size)
                mIntent.putExtra("link", content)
                startActivity(mIntent)
            }
        }
    }

    /**
     * Reloads the link detail whenever the activity comes back from being stopped, for example
     * after ShareSettingActivity closes. This keeps the share state shown here in line with any
     * changed settings.
     */
    override fun onRestart() {
        super.onRestart()
        checkIsOpenLink()
    }

}
