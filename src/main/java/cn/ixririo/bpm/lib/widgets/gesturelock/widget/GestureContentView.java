package cn.ixririo.bpm.lib.widgets.gesturelock.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the gesture pad ({@link GestureDrawline}) as a square as wide as it may be, inside the
 * screen's container given by setParentView.
 */
public class GestureContentView extends ViewGroup {
    private final GestureDrawline mDrawline;

    public GestureContentView(Context context, GestureDrawline.GestureCallBack callBack) {
        super(context);
        mDrawline = new GestureDrawline(context, callBack);
        addView(mDrawline);
    }

    public void setParentView(ViewGroup parent) {
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Wipes the drawing after the delay (ms) and takes gestures again. */
    public void clearDrawlineState(long delayTime) {
        mDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        int exactly = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        mDrawline.measure(exactly, exactly);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mDrawline.layout(0, 0, r - l, b - t);
    }
}
