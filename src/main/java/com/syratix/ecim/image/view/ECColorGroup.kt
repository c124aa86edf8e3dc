/*
 * A RadioGroup whose children are ECColorRadio buttons, so callers can check or read the selection
 * by color value instead of by view id.
 */
package com.syratix.ecim.image.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup

class ECColorGroup : RadioGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 设置选中的颜色
     */
    fun setCheckColor(color: Int) {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)

            // Every child is cast, so the group must hold only ECColorRadio views; the first
            // matching color is checked and a color with no match leaves the selection unchanged.
            if ((childAt as ECColorRadio).color == color) {
                childAt.isChecked = true
                break
            }
        }
    }

    /**
     * 获取选中的颜色
     */
    fun getCheckColor(): Int {
        val findViewById = findViewById<View>(checkedRadioButtonId)
        return (findViewById as ECColorRadio).color
    }
}
