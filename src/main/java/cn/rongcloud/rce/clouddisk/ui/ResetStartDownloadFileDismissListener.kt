/*
 * Click handler that only dismisses the given CustomDialog, starting no download.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.view.View
import cn.rongcloud.rce.base.ui.widget.CustomDialog

class ResetStartDownloadFileDismissListener(
    private val customDialog: CustomDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        customDialog.dismiss()
    }
}
