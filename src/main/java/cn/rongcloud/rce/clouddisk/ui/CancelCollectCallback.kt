package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity
import android.content.Context
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import com.blankj.utilcode.util.ToastUtils

/**
 * Result handler for cancelling a collect, from the file menu (FolderFileSingleActionListener)
 * or the folder menu (FolderSingleActionClickListener). It reads context, helper, listener and
 * position from the listener that started the request, closes the loading dialog and reports "0"
 * for this item's position. mLoadingDialog must be set before the reply arrives.
 */
class CancelCollectCallback(
    private val context: Context?,
    private val helper: FolderFileActionHelper,
    private val listener: SingleActionListener,
    private val position: Int
) : SimpleResultCallback<GsonBaseInfo>() {

    constructor(parent: FolderFileSingleActionListener) : this(parent.context, parent.helper, parent.listener, parent.position)

    constructor(outer: FolderSingleActionClickListener) : this(outer.context, outer.helper, outer.listener, outer.position)

    override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
        (context as Activity?)?.takeIf {
            !it.isFinishing
        }?.run {
            runOnUiThread {
                helper.mLoadingDialog!!.dismiss()
                ToastUtils.showLong(getString(R.string.rcc_cancel_collect_success))
                // "0" marks the item as no longer collected. CollectCallback reports "1".
                listener.collectSuccess(position, "0")
            }
        }
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
        super.onFailOnUiThread(errorCode)
        // On failure, the loading dialog is closed only while the activity is not finishing, so
        // it is never left showing.
        (context as Activity?)?.takeIf {
            !it.isFinishing
        }?.runOnUiThread {
            helper.mLoadingDialog!!.dismiss()
        }
    }
}
