/*
 * Confirm handler for a bulk delete: it closes the dialog, sends delete requests for the chosen
 * folders and files through ErrorPromptManager, and registers DeleteCallBack to refresh the screen
 * when they complete.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.view.View

import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.clouddisk.ui.dialog.BatchRequestParameter
import cn.rongcloud.rce.clouddisk.ui.dialog.ErrorPromptManager

class DeleteClickListener(listener: ShowBottomActionDialogListener, dialog: CustomDialog, dirList: ArrayList<BatchRequestParameter>, fileList: ArrayList<BatchRequestParameter>) : View.OnClickListener {
    private val customDialog = dialog
    /**
     * Public so DeleteCallBack and DeleteAllSuccessRunnable can reach the fragment through it.
     */
    val outer = listener
    private val dirRequestList = dirList
    private val fileRequestList = fileList

    override fun onClick(v: View?) {
        customDialog.dismiss()
        val errorPromptManager = ErrorPromptManager(outer.fragment.mBaseActivity, ErrorPromptManager.FOLDER_FILE_DELETE)
        errorPromptManager.loopActionRequest(dirRequestList, fileRequestList)
        errorPromptManager.setCallBack(DeleteCallBack(this))
    }
}
