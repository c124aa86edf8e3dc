/*
 * Bottom-anchored dialog that lists image-and-text options in a vertical RecyclerView, with a
 * cancel button. onCreate sets up the window, the list and the click wiring and creates the
 * adapter. Because the adapter only exists after onCreate, which runs on the first show(), setData
 * must be called after the dialog has been shown. A tapped row is passed to the registered
 * listener. The row tap itself does not dismiss the dialog; the cancel button does.
 */
package cn.rongcloud.rce.clouddisk.weight

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.rongcloud.rce.base.assist.DividerItemDecoration
import cn.rongcloud.rce.clouddisk.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BottomNormalSelectorDialog(context: Context) : AlertDialog(context, R.style.BottomDialogTheme) {

    private var mRecyclerView: RecyclerView? = null
    private var mSelectorAdapter: SelectorAdapter? = null
    private var mSelectors: List<BottomSelector>? = null


    // 监听回调
    private var mOnSelectorListener: OnSelectorListener? = null
    fun setOnSelectorListener(onSelectorListener: OnSelectorListener) {
        mOnSelectorListener = onSelectorListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_layout_bottom_selector_normal)
        // The window is made full width with content height, pinned to the bottom and given the
        // menu animation.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.main_menu_animStyle)

        mRecyclerView = findViewById(R.id.selector_list_view)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView!!.layoutManager = layoutManager
        mRecyclerView!!.addItemDecoration(DividerItemDecoration(context, 1, R.drawable.base_recycle_item_divider_1))
        mSelectorAdapter = SelectorAdapter()
        mRecyclerView!!.adapter = mSelectorAdapter

        // 选项监听
        mSelectorAdapter!!.setOnItemClickListener { adapter, _, position ->
            val selector = adapter.data[position] as BottomSelector
            if (null != mOnSelectorListener) {
                mOnSelectorListener!!.onItemClock(selector)
            }
        }


        // 取消dialog
        val cancel = findViewById<View>(R.id.bottom_cancel)!!
        cancel.setOnClickListener { dismiss() }

    }

    /**
     * Returns the last list passed to setData, or null if setData has not been called.
     */
    fun getData(): List<BottomSelector>? {
        return mSelectors
    }

    fun setData(selectors: List<BottomSelector>) {
        mSelectors = selectors
        // Clearing with null and then adding replaces the old rows instead of appending to them.
        // This needs onCreate to have run, because the adapter is created there.
        mSelectorAdapter!!.setNewData(null)
        mSelectorAdapter!!.addData(selectors)
    }

    class SelectorAdapter : BaseQuickAdapter<BottomSelector, SelectorHolder>(R.layout.rcc_item_bottom_selector) {
        override fun convert(helper: SelectorHolder, item: BottomSelector) {
            // item.image is a drawable resource id, resolved through the adapter's context.
            helper.mImage.setImageDrawable(ContextCompat.getDrawable(mContext, item.image))
            helper.mText.text = item.text
        }
    }


    /**
     * Looks up the text and image views once for each row view, so convert only assigns values.
     */
    class SelectorHolder(view: View) : BaseViewHolder(view) {
        lateinit var mText: TextView
        lateinit var mImage: ImageView

        init {
            mText = view.findViewById(R.id.selector_text)
            mImage = view.findViewById(R.id.selector_img)
        }
    }


    /**
     * image is a drawable resource id, and text is the label shown next to it.
     */
    class BottomSelector(var image: Int, var text: String)

    interface OnSelectorListener {
        /**
         * Called once for each row tap, with that row's selector.
         */
        fun onItemClock(bottomSelector: BottomSelector)
    }

}
