/*
 * Click handler whose only action is dismissing the CustomDialog it was built with.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.view.View
import cn.rongcloud.rce.base.ui.widget.CustomDialog

internal class DownloadDialogDismissListener(private val customDialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        customDialog.dismiss()
    }
}
