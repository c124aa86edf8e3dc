/*
 * Click listener that only dismisses the CustomDialog it was built with, whatever view was
 * clicked.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.view.View

import cn.rongcloud.rce.base.ui.widget.CustomDialog

class DismissClickListener(private val customDialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        customDialog.dismiss()
    }

}
