/*
 * Confirm handler for the rename dialog. It trims the entered name and, if the result is blank,
 * shows a toast and leaves the dialog open. Otherwise it hides the keyboard, closes the dialog and
 * sends a folder or file rename request. The success callbacks read context and listener back from
 * this object.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.clouddisk.ui.dialog.DiskEditDialog
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

internal class RenameClickListener(
    val renameDialog: DiskEditDialog,
    val type: Int,
    val docid: String,
    val context: Context,
    val listener: SingleActionListener
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val nameNew = renameDialog.mEditView.text.toString().trim()
        // Whitespace-only input such as three spaces trims to an empty string and takes the toast
        // branch.
        if (!TextUtils.isEmpty(nameNew)) {
            KeyboardUtils.hideSoftInput(renameDialog.mEditView)
            renameDialog.dismiss()
            // 1 为文件夹，2 为文件
            when (type) {
                1 -> {
                    // A type other than 1 or 2 still closes the dialog but sends no request.
                    CloudDiskTask.getInstance().postDirRename(docid, nameNew, DirRenameCallback(this))
                }
                2 -> {
                    CloudDiskTask.getInstance().postFileRename(docid, nameNew, FileRenameCallback(this))
                }
            }
        } else {
            ToastUtils.showLong(context.getString(R.string.rcc_empty_file_rename))
        }
    }
}
