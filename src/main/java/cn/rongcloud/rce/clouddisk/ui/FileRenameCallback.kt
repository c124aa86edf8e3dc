/*
 * Handles the result of a file rename request sent by RenameClickListener; on success it hands a
 * FileRenameSuccessRunnable to the listener's context, and failures go to the base class handler.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

internal class FileRenameCallback(val outer: RenameClickListener) : SimpleResultCallback<GsonBaseInfo>() {
    override fun onSuccessOnUiThread(t: GsonBaseInfo) {
        // The toast and list refresh are skipped when the context is null or its Activity is
        // finishing.
        if (outer.context == null || (outer.context as Activity).isFinishing) {
            return
        }
        outer.context.runOnUiThread(FileRenameSuccessRunnable(this))
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
        super.onFailOnUiThread(errorCode)
    }
}
