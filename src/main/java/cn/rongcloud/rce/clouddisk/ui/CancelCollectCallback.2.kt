package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity

import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

import com.blankj.utilcode.util.ToastUtils

/**
 * Result handler for cancelling a collect. It closes the loading dialog and reports "0" for this
 * item's position.
 */
class CancelCollectCallback(private val outer: FolderSingleActionItemClick) : SimpleResultCallback<GsonBaseInfo>() {

    override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
        (outer.context as Activity?)?.takeIf {
            !it.isFinishing
        }?.run {
            runOnUiThread {
                ToastUtils.showLong(getString(R.string.rcc_cancel_collect_success))
                outer.helper.mLoadingDialog!!.dismiss()
                // "0" marks the item as not collected. CollectCallback reports "1".
                outer.listener.collectSuccess(outer.position, "0")
            }
        }


    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode) {
        super.onFailOnUiThread(errorCode)
        (outer.context as Activity?)?.takeIf {
            !it.isFinishing
        }?.runOnUiThread {
            // The failure path also closes the dialog, so it is never left showing.
            outer.helper.mLoadingDialog!!.dismiss()

        }
    }
}
