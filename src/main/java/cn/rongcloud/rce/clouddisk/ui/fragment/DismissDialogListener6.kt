/*
 * Click handler whose only action is to dismiss the dialog passed to its constructor.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.view.View

import cn.rongcloud.rce.base.ui.widget.CustomDialog

class DismissDialogListener6 (customDialog: CustomDialog) : View.OnClickListener {
    private val dialog = customDialog

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
