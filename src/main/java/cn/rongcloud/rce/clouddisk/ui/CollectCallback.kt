/*
 * Handles the reply to a collect request for the item held by the outer
 * FolderSingleActionClickListener. Both branches close the loading dialog it shares through
 * outer.helper. On success it also shows a toast and passes the item's position and "1" to
 * outer.listener.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity

import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

import com.blankj.utilcode.util.ToastUtils

class CollectCallback(private val outer: FolderSingleActionClickListener) :
    SimpleResultCallback<GsonBaseInfo>() {

    override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
        (outer.context as Activity?)?.takeIf {
            // A null context or a finishing Activity skips all UI work, so nothing is shown on a
            // closing screen.
            !it.isFinishing
        }?.run {
            runOnUiThread {
                // The !! requires mLoadingDialog to be set before the request is sent.
                outer.helper.mLoadingDialog!!.dismiss()
                ToastUtils.showLong(getString(R.string.rcc_collect_success))
                outer.listener.collectSuccess(outer.position, "1")
            }
        }

    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode) {
        super.onFailOnUiThread(errorCode)
        (outer.context as Activity?)?.takeIf {
            !it.isFinishing
        }?.runOnUiThread {
            outer.helper.mLoadingDialog!!.dismiss()

        }
    }
}
