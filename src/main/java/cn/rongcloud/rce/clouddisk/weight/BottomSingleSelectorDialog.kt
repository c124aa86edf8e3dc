/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a title, a cancel control and
 * one button per SelectorConfig laid out in a FlexboxLayout. The configs are copied when the
 * dialog is constructed, but the buttons are only built in onCreate. setMidText and addMultiView
 * touch views that onCreate assigns, so they must be called after the dialog has been created.
 * Clicking a button passes that button's config to the current listener.
 */
package cn.rongcloud.rce.clouddisk.weight

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.SelectorButtonFactory
import cn.rongcloud.rce.clouddisk.model.SelectorConfig
import com.google.android.flexbox.FlexboxLayout

class BottomSingleSelectorDialog(context: Context, list: ArrayList<SelectorConfig>) :
    AlertDialog(context, R.style.BottomDialogTheme) {

    /**
     * Holds its own copy of the constructor's list, so later changes to the caller's list do not
     * change which buttons are built.
     */
    private val mSelectorList = ArrayList<SelectorConfig>()
    private lateinit var mSelectorButtonFactory: SelectorButtonFactory
    private lateinit var mContentView: FlexboxLayout
    private lateinit var mTitle: TextView
    private var mSelectorClickListener: SingleSelectorClickListener? = null

    init {
        mSelectorList.addAll(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_layout_bottom_selector_single)
        // Width MATCH_PARENT with bottom gravity makes the dialog span the screen width and sit on
        // the bottom edge, with its height fitting its content.
        window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.main_menu_animStyle)
        mTitle = findViewById(R.id.single_folder_file_name)
        findViewById<View>(R.id.bottom_cancel).setOnClickListener { dismiss() }
        mContentView = findViewById(R.id.single_layout_root);

        mSelectorButtonFactory = SelectorButtonFactory(context)
        for (config in mSelectorList) {
            var button: View = mSelectorButtonFactory.getSingleButton(config)
            addMultiView(button)
            // The listener is read when the button is clicked, not when it is built, so it can be
            // set after show(); if no listener is set, a click does nothing.
            button.setOnClickListener {
                mSelectorClickListener?.onItemClick(config)
            }

        }
    }

    public fun addMultiView(view: View) {
        var params = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Each view takes 19.9% of the line width, so five fit on one line (5 × 0.199 = 0.995) and
        // a sixth does not.
        params.flexBasisPercent = 0.199f
        view.layoutParams = params
        mContentView.addView(view)
    }

    /**
     * Needs onCreate to have run first, because mTitle is lateinit and would otherwise throw when
     * accessed.
     */
    public fun setMidText(title: String) {
        mTitle.text = title
    }

    public fun setSelectorClickListener(selectorClickListener: SingleSelectorClickListener) {
        this.mSelectorClickListener = selectorClickListener
    }

    interface SingleSelectorClickListener {
        fun onItemClick(config: SelectorConfig)
    }
}
