package com.syratix.ecim.image.view.frame

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A frame that holds one content view, made by the subclass when the frame is created.
 */
abstract class ECFrameView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(onCreateContentView(context))
    }

    abstract fun onCreateContentView(context: Context): View
}
