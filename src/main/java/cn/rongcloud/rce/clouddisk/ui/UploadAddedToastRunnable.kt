/*
 * Shows the added-to-upload toast, then reports success with the value true to the optional
 * callback. When the callback is null, only the toast is shown.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.content.Context
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import com.blankj.utilcode.util.ToastUtils

internal class UploadAddedToastRunnable(private val context: Context, private val callback: SimpleResultCallback<Boolean>?) : Runnable {
    override fun run() {
        ToastUtils.showLong(context.getString(R.string.rcc_has_add_upload_text))
        callback?.onSuccessOnUiThread(true)
    }
}
