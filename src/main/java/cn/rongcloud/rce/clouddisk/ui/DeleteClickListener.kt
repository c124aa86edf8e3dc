/*
 * Confirms deletion of the folder held by the outer FolderSingleActionClickListener. A click
 * closes the confirmation dialog and shows a loading dialog stored in outer.helper. It then asks
 * CloudDiskTask to delete the folder by its docid and name. The inline callback closes that
 * loading dialog on either outcome. On success it also shows a toast and asks outer.listener to
 * refresh the list.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity
import android.view.View

import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.base.ui.widget.LoadingDialog
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

import com.blankj.utilcode.util.ToastUtils

class DeleteClickListener(
    private val outer: FolderSingleActionClickListener,
    private val customDialog: CustomDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        customDialog.dismiss()
        // The dialog must be stored in outer.helper before posting, because both callback branches
        // dismiss it through a !! read. It is created as non-cancellable, so it stays up until the
        // reply arrives.
        outer.helper.mLoadingDialog = LoadingDialog.create(outer.context).setCancellable(false)
        outer.helper.mLoadingDialog!!.show()
        CloudDiskTask.getInstance().postDirDelete(
            outer.folderInfo.docid,
            outer.folderInfo.name,
            true,
            object : SimpleResultCallback<GsonBaseInfo>() {

                override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
                    (outer.context as Activity?)?.takeIf {
                        // A null context or a finishing Activity skips the dismiss, toast and
                        // refresh.
                        !it.isFinishing
                    }?.run {
                        runOnUiThread {
                            outer.helper.mLoadingDialog!!.dismiss()
                            ToastUtils.showLong(getString(R.string.rcc_delete_file_success))
                            outer.listener.refreshList()
                        }
                    }

                }

                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    // The superclass handles the error first. Here only the loading dialog is
                    // closed, and the list is not refreshed.
                    super.onFailOnUiThread(errorCode)
                    (outer.context as Activity?)?.takeIf {
                        !it.isFinishing
                    }?.runOnUiThread {
                        outer.helper.mLoadingDialog!!.dismiss()

                    }
                }
            }
        )
    }
}
