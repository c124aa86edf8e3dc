/*
 * Bottom bar of five action buttons for multi-file selection, built by SelectorButtonFactory from
 * SelectorConfig ids 1 to 5 (the download, collect, export, move and remove buttons in the code).
 * Construction builds the buttons from the three flags and then attaches the inflated root.
 * refreshView stores new flags and rebuilds every button. Only the first two buttons depend on the
 * flags; the other three are always built enabled, with false as the third argument. Taps go to an
 * optional listener.
 */
package cn.rongcloud.rce.clouddisk.weight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.SelectorButtonFactory
import cn.rongcloud.rce.clouddisk.model.SelectorConfig
import com.google.android.flexbox.FlexboxLayout

/**
 * 云盘多文件选择模块
 */
class BottomMultiSelectorDialog(context: Context, var mCanDownload: Boolean, var mCanCollect: Boolean, var mCollected: Boolean) : FrameLayout(context) {

    private val mRootView: View = LayoutInflater.from(context).inflate(R.layout.rcc_layout_bottom_selector_multi, null)
    private val mFlexboxView: FlexboxLayout = mRootView.findViewById(R.id.multi_layout_root)
    private var mSelectorButtonFactory = SelectorButtonFactory(context)
    /**
     * Nullable, so taps that come before a listener is set are dropped without error.
     */
    var mBottomMultiSelectorListener: BottomMultiSelectorListener? = null

    init {
        // Buttons are built before the root is attached, so the bar is already filled when it
        // first appears.
        intiView()
        addView(mRootView)
    }


    fun addMultiView(view: View) {
        val layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.MATCH_PARENT)
        // A fixed basis of 0.2 gives each of the five buttons a fifth of the width.
        layoutParams.setFlexBasisPercent(0.2f)
        view.layoutParams = layoutParams
        mFlexboxView.addView(view)
    }

    fun refreshView(canDownload: Boolean, canCollect: Boolean, collected: Boolean) {
        mCanDownload = canDownload
        mCanCollect = canCollect
        mCollected = collected
        intiView()
    }

    fun intiView() {
        // Clearing first lets refreshView rebuild the bar without stacking a second set of five
        // buttons.
        mFlexboxView.removeAllViews()
        val downBtn = mSelectorButtonFactory.getMultiButton(SelectorConfig(1, mCanDownload, false))
        addMultiView(downBtn)
        downBtn.setOnClickListener {
            // The config is built when the tap happens, so it reads the fields as they are then,
            // not the values the button was drawn with.
            mBottomMultiSelectorListener?.onClickListener(SelectorConfig(1, mCanDownload, false))
        }
        val collectBtn = mSelectorButtonFactory.getMultiButton(SelectorConfig(2, mCanCollect, mCollected))
        addMultiView(collectBtn)
        collectBtn.setOnClickListener {
            mBottomMultiSelectorListener?.onClickListener(SelectorConfig(2, mCanCollect, mCollected))
        }
        // Export, move and remove do not depend on the flags and are always built with true and
        // false.
        val exportBtn = mSelectorButtonFactory.getMultiButton(SelectorConfig(3, true, false))
        addMultiView(exportBtn)
        exportBtn.setOnClickListener {
            mBottomMultiSelectorListener?.onClickListener(SelectorConfig(3, true, false))
        }

        val moveBtn = mSelectorButtonFactory.getMultiButton(SelectorConfig(4, true, false))
        addMultiView(moveBtn)
        moveBtn.setOnClickListener {
            mBottomMultiSelectorListener?.onClickListener(SelectorConfig(4, true, false))
        }

        val removeBtn = mSelectorButtonFactory.getMultiButton(SelectorConfig(5, true, false))
        addMultiView(removeBtn)
        removeBtn.setOnClickListener {
            mBottomMultiSelectorListener?.onClickListener(SelectorConfig(5, true, false))
        }

    }


    interface BottomMultiSelectorListener {
        fun onClickListener(selectorConfig: SelectorConfig)
    }

}
