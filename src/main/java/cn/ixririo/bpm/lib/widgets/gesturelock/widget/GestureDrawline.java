package cn.ixririo.bpm.lib.widgets.gesturelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture pad: nine points in a 3×3 grid, numbered 1 to 9 by rows. A finger drawn across it
 * joins the points it passes, each once; lifting it hands the points' numbers in order (e.g.
 * "1235") to the callback, and the pad keeps the drawing and takes no more until it is cleared.
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        void onGestureCodeInputFinished(String inputCode);
    }

    private final GestureCallBack mCallBack;
    private final List<Integer> mPath = new ArrayList<>();
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawEnable = true;
    private float mFingerX;
    private float mFingerY;
    private boolean mTracking;

    public GestureDrawline(Context context, GestureCallBack callBack) {
        super(context);
        mCallBack = callBack;
        mLinePaint.setColor(Color.parseColor("#1E88E5"));
        mLinePaint.setStrokeWidth(8);
    }

    private float centerX(int point) {
        return (point % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int point) {
        return (point / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    private void hit(float x, float y) {
        for (int point = 0; point < 9; point++) {
            if (!mPath.contains(point) && Math.hypot(x - centerX(point), y - centerY(point)) <= radius()) {
                mPath.add(point);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawEnable) {
            return true;
        }
        float fromX = mFingerX;
        float fromY = mFingerY;
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.clear();
                mTracking = true;
                hit(mFingerX, mFingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                // The stretch since the last event is walked in steps of a radius, so a point
                // passed between two events is joined as well.
                int steps = (int) Math.ceil(Math.hypot(mFingerX - fromX, mFingerY - fromY) / radius()) + 1;
                for (int i = 1; i <= steps; i++) {
                    hit(fromX + (mFingerX - fromX) * i / steps, fromY + (mFingerY - fromY) * i / steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                mTracking = false;
                if (!mPath.isEmpty()) {
                    mDrawEnable = false;
                    StringBuilder code = new StringBuilder();
                    for (int point : mPath) {
                        code.append(point + 1);
                    }
                    mCallBack.onGestureCodeInputFinished(code.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Wipes the drawing after the delay (ms) and takes gestures again. */
    public void clearDrawlineState(long delayTime) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mPath.clear();
                mDrawEnable = true;
                invalidate();
            }
        }, delayTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int point = 0; point < 9; point++) {
            boolean on = mPath.contains(point);
            mPointPaint.setColor(on ? Color.parseColor("#1E88E5") : Color.parseColor("#9E9E9E"));
            mPointPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            mPointPaint.setStrokeWidth(4);
            canvas.drawCircle(centerX(point), centerY(point), radius(), mPointPaint);
        }
        for (int i = 1; i < mPath.size(); i++) {
            canvas.drawLine(centerX(mPath.get(i - 1)), centerY(mPath.get(i - 1)), centerX(mPath.get(i)), centerY(mPath.get(i)), mLinePaint);
        }
        if (mTracking && !mPath.isEmpty()) {
            int last = mPath.get(mPath.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mFingerX, mFingerY, mLinePaint);
        }
    }
}
