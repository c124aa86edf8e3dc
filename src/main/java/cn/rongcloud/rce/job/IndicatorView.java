package cn.rongcloud.rce.job;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of dots under the entrance pager: one dot a page, the current page's dot highlighted.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentIndicator(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots of the view's height, a radius apart, centred.
        float radius = getHeight() / 2f;
        float start = (getWidth() - ((count - 1) * 3 + 2) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.rcj_indicator_selected : R.color.rcj_indicator_normal));
            canvas.drawCircle(start + i * 3 * radius, radius, radius, paint);
        }
    }
}
