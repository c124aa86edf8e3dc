/*
 * Bottom bar view that makes one button per supplied SelectorConfig through SelectorButtonFactory,
 * gives them equal-width Flexbox slots and forwards taps to a listener. The root layout is
 * inflated when the view is built, but it is not attached until initView runs. initView adds every
 * button to the Flexbox inside that root and then attaches the root to this view, so it is meant
 * to be called once.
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

class BaseBottomMultiSelectorDialog(context: Context) : FrameLayout(context) {

    private val mRootView: View = LayoutInflater.from(context).inflate(R.layout.rcc_layout_bottom_selector_multi, null)
    private val mFlexboxView: FlexboxLayout = mRootView.findViewById(R.id.multi_layout_root)
    private var mSelectorButtonFactory = SelectorButtonFactory(context)
    lateinit var mBaseBottomMultiSelectorListener: BaseBottomMultiSelectorListener


    fun initView(selectorButtons: List<SelectorConfig>) {
        selectorButtons.onEach { selectorButton ->
            val selectorBtn = mSelectorButtonFactory.getMultiButton(selectorButton)
            addMultiView(selectorButtons.size.toFloat(), selectorBtn)
            selectorBtn.setOnClickListener {
                // Taps that come before a listener is assigned are ignored, so the uninitialized
                // lateinit property is never read.
                if (::mBaseBottomMultiSelectorListener.isInitialized) {
                    mBaseBottomMultiSelectorListener.onClickListener(selectorButton)
                }
            }
        }

        addView(mRootView)
    }

    fun addMultiView(number: Float, view: View) {
        val layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.MATCH_PARENT)
        // Each button's basis is 1/number of the row width. With 4 configs every button gets 0.25,
        // and all the buttons fill one row.
        layoutParams.setFlexBasisPercent(1 / number)
        view.layoutParams = layoutParams
        mFlexboxView.addView(view)
    }


    interface BaseBottomMultiSelectorListener {
        fun onClickListener(selectorConfig: SelectorConfig)
    }

}
