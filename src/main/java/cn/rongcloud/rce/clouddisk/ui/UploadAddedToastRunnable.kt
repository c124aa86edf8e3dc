package cn.rongcloud.rce.clouddisk.ui

import cn.rongcloud.rce.clouddisk.R
import com.blankj.utilcode.util.ToastUtils

internal class UploadAddedToastRunnable(private val outer: UploadResultCallback) : Runnable {
    /**
     * The callback is optional. When it is null, only the toast is shown.
     */
    override fun run() {
        ToastUtils.showLong(outer.outer.outer.context.getString(R.string.rcc_has_add_upload_text))
        outer.outer.outer.callback?.onSuccessOnUiThread(true)
    }
}
