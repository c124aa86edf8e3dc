/*
 * AlertDialog that inflates a title, a text input and two buttons in onCreate and exposes them as
 * public lateinit fields. Callers may touch these fields only after onCreate has run, for example
 * after show(); earlier access throws UninitializedPropertyAccessException. ButtonClickListener
 * declares the left and right button callbacks.
 */
package cn.rongcloud.rce.clouddisk.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import cn.rongcloud.rce.base.ui.widget.EasicStateButton
import cn.rongcloud.rce.clouddisk.R

class DiskEditDialog(context: Context) : AlertDialog(context) {

    lateinit var mTitle: TextView
    lateinit var mEditView: EditText
    lateinit var mLeftButton: EasicStateButton
    lateinit var mRightButton: EasicStateButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_layout_new_folder)
        // Colour 0 is fully transparent, so the layout's own background shows instead of the
        // window's.
        window!!.decorView.setBackgroundColor(0)
        // Clearing this flag lets the input method take focus, so the soft keyboard can appear for
        // the EditText.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        mTitle = findViewById(R.id.dialog_title_center)
        mEditView = findViewById(R.id.dialog_input)
        mLeftButton = findViewById(R.id.dialog_button_left)
        mRightButton = findViewById(R.id.dialog_button_right)
    }

    interface ButtonClickListener {
        fun onLeftButtonClick()

        fun onRightButtonClick()
    }
}
