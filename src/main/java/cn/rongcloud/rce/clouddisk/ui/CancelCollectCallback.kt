package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import com.blankj.utilcode.util.ToastUtils

/**
 * Reads context, helper, listener and position from the listener that started the request.
 * mLoadingDialog must be set before the reply arrives.
 */
class CancelCollectCallback(private val parent: FileSingleActionClickListener) : SimpleResultCallback<GsonBaseInfo>() {
    override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
        parent.context?.let {
            if (!(it as Activity).isFinishing) {
                it.runOnUiThread {
                    parent.helper.mLoadingDialog!!.dismiss()
                    ToastUtils.showLong(it.getString(R.string.rcc_cancel_collect_success))
                    // "0" marks the item as no longer collected.
                    parent.listener.collectSuccess(position = parent.position, isCollect = "0")
                }
            }
        }
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
        super.onFailOnUiThread(errorCode)
        // On failure, the loading dialog is closed only while the activity is not finishing.
        parent.context?.let {
            if (!(it as Activity).isFinishing) {
                it.runOnUiThread {
                    parent.helper.mLoadingDialog!!.dismiss()
                }
            }
        }
    }
}
