/*
 * Shows a full-width dialog at the bottom of the screen that lists colored text choices in a
 * vertical RecyclerView, with a cancel view that dismisses it. onCreate builds the list and
 * adapter, setData fills it, and a tapped row's BottomSelector is handed to the registered
 * OnSelectorListener. setData relies on the adapter made in onCreate, so it must run after the
 * dialog has been created. A selection does not close the dialog.
 */
package com.syratix.ecim.meeting.weight

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import cn.rongcloud.rce.base.assist.DividerItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syratix.ecim.meeting.R

class BottomTextSelectorDialog : AlertDialog {

    private var mRecyclerView: RecyclerView? = null
    private var mSelectorAdapter: SelectorAdapter? = null
    /**
     * The list last given to setData, null until the first call and returned unchanged by getData.
     */
    private var mSelectors: List<BottomSelector>? = null
    private var mOnSelectorListener: OnSelectorListener? = null

    constructor(context: Context) : super(context, R.style.BottomDialogTheme)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcm_layout_bottom_selector_text)
        // Make the window match the screen width and wrap its height, pin it to the bottom edge
        // and give it the menu animation.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.main_menu_animStyle)
        mRecyclerView = findViewById(R.id.selector_list_view)

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView!!.layoutManager = manager
        mRecyclerView!!.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL,
                R.drawable.base_recycle_item_divider_1))

        mSelectorAdapter = SelectorAdapter()
        mRecyclerView!!.adapter = mSelectorAdapter

        // The listener field is checked on each tap, so it can be set at any time; a tap with no
        // listener set is ignored.
        mSelectorAdapter!!.setOnItemClickListener { adapter, _, position ->
            val getItem = adapter.data[position] as BottomSelector
            if (mOnSelectorListener != null) {
                mOnSelectorListener!!.onItemClock(getItem)
            }
        }

        val bottomCancel = findViewById<View>(R.id.bottom_cancel)
        bottomCancel!!.setOnClickListener { dismiss() }
    }

    fun setOnSelectorListener(onSelectorListener: OnSelectorListener) {
        this.mOnSelectorListener = onSelectorListener
    }

    fun setData(selectors: List<BottomSelector>) {
        mSelectors = selectors
        // Clearing first makes setData a full replacement, so repeated calls show only the newest
        // list.
        mSelectorAdapter!!.setNewData(null)
        mSelectorAdapter!!.addData(selectors)
    }

    fun getData(): List<BottomSelector>? {
        return mSelectors
    }

    class SelectorAdapter : BaseQuickAdapter<BottomSelector, SelectorHolder>(R.layout.rcm_item_bottom_text_selector) {
        override fun convert(helper: SelectorHolder, item: BottomSelector) {
            helper.mText.text = item.text
            // item.color is a color resource id, converted to a color value with
            // ContextCompat.getColor on every bind.
            helper.mText.setTextColor(ContextCompat.getColor(mContext, item.color))
        }
    }

    class SelectorHolder @SuppressLint("CutPasteId")
    constructor(view: View) : BaseViewHolder(view) {

        lateinit var mText: TextView

        init {
            mText = view.findViewById(R.id.selector_text)
        }
    }

    /**
     * action is not shown or read by this dialog; it reaches the listener unchanged inside the
     * tapped selector.
     */
    class BottomSelector constructor(var action: Int, var text: String
                                     , var color: Int)

    interface OnSelectorListener {
        fun onItemClock(bottomSelector: BottomSelector)
    }
}
