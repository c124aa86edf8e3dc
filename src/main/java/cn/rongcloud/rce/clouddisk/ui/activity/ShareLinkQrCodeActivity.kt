/*
 * Shows a share link as a QR code next to the shared item's name, icon and size, and lets the user
 * save the whole card as an image. onCreate reads "doc_name", "doc_size", "doc_type" and "link"
 * from the intent, fills the views, then draws the QR bitmap into its image view. The save button
 * renders contentView to a bitmap and writes it as a PNG under the external root's images folder.
 * It then broadcasts a media scan for the new file and shows its path in a toast.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.rongcloud.rce.base.ui.BaseBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.base.ui.widget.EasicStateButton
import cn.rongcloud.rce.base.utils.BitmapUtils
import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.PathUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.utils.LogicUtils
import com.blankj.utilcode.util.ToastUtils
import java.io.File

/**
 * 分享链接二维码
 */
class ShareLinkQrCodeActivity : BaseBarActivity<IBasePresenter>() {

    private lateinit var mFileNameText: TextView
    private lateinit var mFileIconImage: ImageView
    private lateinit var mFileSizeText: TextView
    private lateinit var mQrCodeImage: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_share_link_qr_code)
        mFileNameText = findViewById(R.id.file_name)
        mFileIconImage = findViewById(R.id.file_icon)
        mFileSizeText = findViewById(R.id.file_size)
        mQrCodeImage = findViewById(R.id.share_qr_code)
        val actionBar = findViewById<EasicStateButton>(R.id.save_action)
        val contentView = findViewById<View>(R.id.content_view)
        val docName = intent.getStringExtra("doc_name")
        // doc_size defaults to -1 and doc_type to 0 when absent; any type other than 1 and 2
        // leaves the icon and size views as laid out.
        val docSize = intent.getLongExtra("doc_size", -1)
        val docType = intent.getIntExtra("doc_type", 0)
        val link = intent.getStringExtra("link")
        mFileNameText.text = docName
        // Type 1 picks the icon from the file name's type and shows the formatted size; type 2
        // hides the size line and shows the folder icon.
        when (docType) {
            1 -> {
                mFileIconImage.setImageResource(FileUtils.getIconByFileType(docName))
                mFileSizeText.text = LogicUtils.formatFileSize(docSize)
            }
            2 -> {
                mFileSizeText.visibility = View.GONE
                mFileIconImage.setImageResource(R.drawable.rcc_icon_folder)
            }
        }
        actionBar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The capture covers contentView as drawn at click time, so the name, icon, size
                // and QR code all end up in the image.
                val bitmap = BitmapUtils.convertViewToBitmap(contentView)
                val dirPath = PathUtils.getExternalRootPath() + File.separator + "images"
                // Naming by current milliseconds keeps repeated saves from overwriting each other
                // unless two land in the same millisecond.
                val fileName = System.currentTimeMillis().toString() + ".png"
                val file = BitmapUtils.convertBitmapToFile(dirPath, fileName, bitmap)
                // A null or missing file gives no toast and no broadcast, so a failed save is
                // silent.
                if (file != null && file.exists()) {
                    val uri = Uri.fromFile(file)
                    // The scan broadcast registers the new PNG with the media store so other apps
                    // can find it.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                    sendBroadcast(intent)
                    ToastUtils.showLong(
                        String.format(
                            getString(R.string.rcc_save_image_to_text),
                            file.absolutePath
                        )
                    )
                }
            }
        })
        // A failure while building the QR code is only printed, leaving the image view empty.
        try {
            val bitmap: Bitmap? =
                BitmapUtils.createQRCodeBitmap(link, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
            mQrCodeImage.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateActionBar(actionBar: BaseBarActivity<IBasePresenter>.ActionBar) {
        super.onCreateActionBar(actionBar)
        actionBar.setMiddleTitle(getString(R.string.rcc_share_qrcode_title))
        // Hides the option image so the bar shows only the middle title.
        val rightButton = actionBar.optionImage
        rightButton.visibility = View.GONE
    }


    override fun onBindPresenter(): IBasePresenter? {
        return null
    }
}
