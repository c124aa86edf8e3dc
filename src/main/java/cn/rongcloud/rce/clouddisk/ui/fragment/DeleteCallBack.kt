/*
 * Bridges the end of the delete requests back to the UI by posting DeleteAllSuccessRunnable onto
 * the fragment's main thread.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import cn.rongcloud.rce.clouddisk.ui.dialog.ErrorPromptManager

class DeleteCallBack(deleteClickListener: DeleteClickListener) : ErrorPromptManager.CallBack {
    val outer = deleteClickListener
    override fun onComplete() {
        outer.outer.fragment.runOnMainThread(DeleteAllSuccessRunnable(this))
    }

}
