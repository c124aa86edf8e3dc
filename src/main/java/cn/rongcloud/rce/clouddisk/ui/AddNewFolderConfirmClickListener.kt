/*
 * Confirm handler for the new-folder dialog. It reads the trimmed name and, if the name is not
 * empty, closes the dialog and asks CloudDiskTask to create a folder under docid. The reply
 * reaches the anonymous SimpleResultCallback. On success it shows a toast and calls
 * listener.onCreateSuccess; on failure it runs the base failure handling and then calls
 * listener.onCreateFail.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.listener.NewFolderListener
import cn.rongcloud.rce.clouddisk.model.result.DirCreateResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.dialog.DiskEditDialog
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

class AddNewFolderConfirmClickListener(
    private val newFolderDialog: DiskEditDialog,
    private val docid: String,
    private val context: Context,
    private val listener: NewFolderListener
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Trimming means a name made only of spaces, such as "   ", counts as empty and takes the
        // else branch.
        val newFolderName = newFolderDialog.mEditView.text.toString().trim()
        if (!TextUtils.isEmpty(newFolderName)) {
            KeyboardUtils.hideSoftInput(newFolderDialog.mEditView)
            // The dialog is dismissed before the request is posted, so it is already closed
            // whichever way the reply goes.
            newFolderDialog.dismiss()
            CloudDiskTask.getInstance().postDirCreate(docid, newFolderName, object :
                SimpleResultCallback<DirCreateResult>() {
                override fun onSuccessOnUiThread(dirCreateResult: DirCreateResult?) {
                    context?.let {
                        // The cast requires context to be an Activity, and the toast and
                        // onCreateSuccess are skipped once that activity is finishing.
                        if (!(it as Activity).isFinishing) {
                            it.runOnUiThread {
                                ToastUtils.showLong(context.getString(R.string.rcc_create_folder_success))
                                listener.onCreateSuccess()
                            }
                        }
                    }
                }
                override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                    super.onFailOnUiThread(errorCode)
                    listener.onCreateFail()
                }
            })
        } else {
            // With an empty name the dialog stays open and no request is sent.
            ToastUtils.showLong(context.getString(R.string.rcc_empty_file_create))
        }
    }
}
