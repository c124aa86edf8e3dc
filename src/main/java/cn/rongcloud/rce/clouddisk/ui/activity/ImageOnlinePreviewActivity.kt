/*
 * Shows a cloud-disk file as a full-screen, zoomable image fetched online. onCreate reads the doc
 * id, shows the progress bar and asks CloudDiskTask for an ImageWaterMark. Its previewUrl is
 * passed to divideLoadImage, and a failure hides the progress bar and shows a toast.
 * divideLoadImage needs storage permissions: when they are missing it saves the url in mPendingUrl
 * and sets mLoadPending, and onRequestPermissionsResult retries with that url once both
 * permissions are held. Glide loads the bitmap into a SimpleTarget whose callbacks toggle the
 * progress bar and hand the image to SubsamplingScaleImageView.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.util.Log
import android.view.View

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.GlideApp
import cn.rongcloud.rce.base.ui.BaseNoActionBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.ImageWaterMark
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import io.rong.imkit.utilities.PermissionCheckUtil
import io.rong.subscaleview.SubsamplingScaleImageView

class ImageOnlinePreviewActivity : BaseNoActionBarActivity<IBasePresenter>() {
    private lateinit var mDocId: String
    /**
     * Together with mLoadPending, this holds the url of a load held back for permissions. The flag
     * stops unrelated permission results, such as the request in onLoadFailed, from starting a
     * load.
     */
    private var mPendingUrl: String? = null
    private var mLoadPending = false
    lateinit var progressBar: ContentLoadingProgressBar
    lateinit var mImageView: SubsamplingScaleImageView
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_image_online_preview)
        progressBar = findViewById(R.id.progress_view)
        mImageView = findViewById(R.id.image_view)
        // Tapping anywhere on the image closes the screen.
        mImageView.setOnClickListener { onBackPressed() }
        // The extra key is lowercase "docid", and the starting code must use that same key.
        mDocId = intent.getStringExtra("docid")
        // Shown before the request. It is hidden by the failure callback or by the Glide target
        // callbacks.
        progressBar.visibility = View.VISIBLE

        CloudDiskTask.getInstance().getFileThumbnail(mDocId, "10000000000", "10000000000", object : SimpleResultCallback<ImageWaterMark>() {
            override fun onSuccessOnUiThread(waterMark: ImageWaterMark) {
                runOnMainThread(Runnable {
                    divideLoadImage(waterMark.previewUrl)
                })
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                // The super handler runs first, then the progress bar is hidden and the
                // unsupported-preview toast is shown.
                super.onFailOnUiThread(errorCode)
                runOnMainThread(Runnable {
                    progressBar.visibility = View.GONE
                    ToastUtils.showLong(BaseApp.getInstance().getString(R.string.rcc_preview_file_support_check))
                })
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The code checks permissions again instead of reading grantResults or requestCode. It
        // therefore retries after any permission result, but only when both storage permissions
        // are now held and a load is pending.
        if (mLoadPending && PermissionCheckUtil.checkPermissions(this, storage)) {
            // The flag is cleared before retrying, so a later permission result cannot reload the
            // same url twice.
            mLoadPending = false
            divideLoadImage(mPendingUrl)
        }
    }

    fun divideLoadImage(url: String?) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A false result returns before any loading starts, leaving the progress bar visible until
        // the permission result arrives and the load is started again.
        if (!PermissionCheckUtil.requestPermissions(this, permissions)) {
            // The url may be null here, and it is kept unchanged for the retry in
            // onRequestPermissionsResult.
            mPendingUrl = url
            mLoadPending = true
            return
        }
        // DiskCacheStrategy.ALL caches both the fetched data and the decoded result, so reopening
        // the same url can be served from disk.
        GlideApp.with(mBaseActivity)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        runOnMainThread(Runnable {
                            progressBar.visibility = View.GONE
                        })
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        runOnMainThread(Runnable {
                            // Only write permission is checked and requested here. mLoadPending
                            // stays false, so granting it does not restart this load.
                            val per = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            if (!PermissionCheckUtil.checkPermissions(mBaseActivity, per)) {
                                PermissionCheckUtil.requestPermissions(mBaseActivity, per)
                            }
                            progressBar.visibility = View.GONE
                        })
                    }

                    // Glide calls this when the request begins, so the progress bar also shows on
                    // a load retried after a permission grant.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        runOnMainThread(Runnable {
                            progressBar.visibility = View.VISIBLE
                        })
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        Log.d(TAG, "onResourceReady: ")
                        runOnMainThread(Runnable {
                            progressBar.visibility = View.GONE
                            // The decoded bitmap is handed over directly with no file uri, and the
                            // progress bar is hidden first.
                            mImageView.setBitmapAndFileUri(resource, null)
                        })
                    }

                })
    }
}
