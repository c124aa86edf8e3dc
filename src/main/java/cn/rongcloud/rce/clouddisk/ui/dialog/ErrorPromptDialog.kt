/*
 * AlertDialog that inflates a title, a message, a checkbox row and a confirm button in onCreate
 * and exposes them as lateinit fields. Both the fields and checkLayoutVisibility work only after
 * onCreate has run.
 */
package cn.rongcloud.rce.clouddisk.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import cn.rongcloud.rce.base.ui.widget.EasicStateButton
import cn.rongcloud.rce.clouddisk.R

class ErrorPromptDialog(context: Context) : AlertDialog(context) {
    lateinit var mTitleText: TextView
    lateinit var mMessageText: TextView
    lateinit var mCheckBox: CheckBox
    lateinit var mCheckLayout: View
    lateinit var mButton: EasicStateButton

    /**
     * Takes a View visibility constant such as View.GONE. Calling this before onCreate throws,
     * because mCheckLayout is still unset.
     */
    fun checkLayoutVisibility(visibility: Int) {
        mCheckLayout.visibility = visibility
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_dialog_error_prompt)
        // Lets the dialog window take input-method focus.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        mTitleText = findViewById(R.id.center_title)
        mMessageText = findViewById(R.id.error_content)
        mCheckBox = findViewById(R.id.check_box)
        mCheckLayout = findViewById(R.id.check_layout)
        mButton = findViewById(R.id.confirm_button)
    }
}
