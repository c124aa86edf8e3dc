/*
 * Cancel handler for the new-folder dialog that hides the soft keyboard tied to its edit field and
 * then dismisses the dialog without creating anything.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.view.View
import cn.rongcloud.rce.clouddisk.ui.dialog.DiskEditDialog
import com.blankj.utilcode.util.KeyboardUtils

class AddNewFolderCancelClickListener(
    private val newFolderDialog: DiskEditDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        KeyboardUtils.hideSoftInput(newFolderDialog.mEditView)
        newFolderDialog.dismiss()
    }
}
