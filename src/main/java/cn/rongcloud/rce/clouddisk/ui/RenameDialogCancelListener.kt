/*
 * Cancel handler for the rename dialog: it hides the soft keyboard from the edit view, then
 * dismisses the dialog without sending a rename request.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.view.View
import cn.rongcloud.rce.clouddisk.ui.dialog.DiskEditDialog
import com.blankj.utilcode.util.KeyboardUtils

internal class RenameDialogCancelListener(
    private val renameDialog: DiskEditDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        KeyboardUtils.hideSoftInput(renameDialog.mEditView)
        renameDialog.dismiss()
    }
}
