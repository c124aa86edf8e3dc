/*
 * Shows the rename-success toast, then asks the list listener to refresh, reaching both through
 * the callback's RenameClickListener.
 */
package cn.rongcloud.rce.clouddisk.ui

import cn.rongcloud.rce.clouddisk.R
import com.blankj.utilcode.util.ToastUtils

internal class FileRenameSuccessRunnable(private val outer: FileRenameCallback) : Runnable {
    override fun run() {
        ToastUtils.showLong(outer.outer.context.getString(R.string.rcc_rename_success))
        outer.outer.listener.refreshList()
    }
}
