/*
 * Closes the given CustomDialog on click and does nothing else.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.view.View

import cn.rongcloud.rce.base.ui.widget.CustomDialog

class DismissDialogClickListener(private val customDialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        customDialog.dismiss()
    }
}
