package io.rong.callkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Stand-in for the IM call kit's video container layout: a plain RelativeLayout. */
public class ContainerLayout extends RelativeLayout {
    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
