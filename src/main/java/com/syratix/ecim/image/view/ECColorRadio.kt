package com.syratix.ecim.image.view

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.widget.CompoundButtonCompat
import android.util.AttributeSet
import android.widget.RadioButton

/**
 * A choice of ECColorGroup that stands for one colour; its button is drawn in that colour.
 */
class ECColorRadio : RadioButton {

    var color: Int = 0
        set(value) {
            field = value
            CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(value))
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
