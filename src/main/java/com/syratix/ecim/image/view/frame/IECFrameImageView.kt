/*
 * Supplies the content of an ECFrameView: when the frame asks for its content view, it gets an
 * ImageView showing the rce_ic_logo drawable.
 */
package com.syratix.ecim.image.view.frame

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.syratix.ecim.image.R

class IECFrameImageView : ECFrameView {

    private var mImageView: ImageView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Each call creates a new ImageView and stores it, so mImageView always refers to the view
     * last handed to the frame.
     */
    override fun onCreateContentView(context: Context): View {
        mImageView = ImageView(context)
        mImageView!!.setImageResource(R.drawable.rce_ic_logo)
        return mImageView!!
    }
}
