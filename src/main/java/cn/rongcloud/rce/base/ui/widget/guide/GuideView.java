/*
 * Draws a one-time guide overlay on an Activity: a translucent layer over the whole window, with
 * rectangular holes and dashed outlines around chosen target views, plus a caller-supplied hint
 * view. The Builder fills in targets and options. show() checks a SharedPreferences flag and
 * attaches the overlay to the decor view. The first global layout pass then measures the targets
 * into rectangles and paths, which onDraw paints. Clicks reach OnGuideClickListener and can close
 * the overlay through hide(), which detaches it and clears its state.
 */
package cn.rongcloud.rce.base.ui.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "GuideView";

    private Context context;
    private List<View> targetViews;
    private List<Path> paths;
    private List<RectF> targetViewRectFs;

    private View customView;
    private OnViewSetEvent onViewSetEvent;

    private Direction direction;

    /**
     * ARGB fill for the dimmed layer, translucent black until restoreState sets it to zero.
     */
    private int bgColor;
    private int borderPadding;
    private Paint paint;
    private Paint lightPaint;
    private Bitmap mBgBitmap;
    private Canvas mBgCanvas;
    /**
     * Set by the first onGlobalLayout; until then onDraw paints nothing, and after it later layout
     * passes are ignored.
     */
    private boolean isAdded;
    private PorterDuffXfermode porterDuffXfermode;
    private boolean isClickExit;
    /**
     * When true, show() ignores the stored shown flag, so the guide appears every time.
     */
    private boolean isDebug;
    /**
     * Key in the "GuideView" preferences file that records whether this guide was shown; null
     * disables the show-once check.
     */
    private String spTag;
    /**
     * When the guide is skipped as already shown, true makes show() still fire
     * onGuideClickListener, as a click would.
     */
    private boolean handlerClickEvent;
    private OnGuideClickListener onGuideClickListener;

    public static final class Builder {

        Context mContext;
        private GuideView guiderView;

        /**
         * The GuideView is created right away and every Builder setter writes straight into it, so
         * build() just returns that instance.
         */
        public Builder(Context context) {
            mContext = context;
            guiderView = new GuideView(context);
        }

        public Builder addTargetView(View view) {
            guiderView.addTargetView(view);
            return this;
        }

        public Builder setCustomView(View view) {
            guiderView.setCustomView(view);
            return this;
        }

        public Builder setOnViewSetEvent(OnViewSetEvent onViewSetEvent) {
            guiderView.setOnViewSetEvent(onViewSetEvent);
            return this;
        }

        public Builder setOnGuideClickListener(OnGuideClickListener listener) {
            guiderView.setOnGuideClickListener(listener);
            return this;
        }

        public Builder setClickExit(boolean isExit) {
            guiderView.setClickExit(isExit);
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            guiderView.setDebug(isDebug);
            return this;
        }

        public Builder setSpTag(String tag) {
            guiderView.setSpTag(tag);
            return this;
        }

        public Builder setHandlerClickEvent(boolean flag) {
            guiderView.setHandlerClickEvent(flag);
            return this;
        }

        public GuideView build() {
            return guiderView;
        }
    }


    public GuideView(Context context) {
        super(context, null);
        init(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        targetViews = new ArrayList<>();
        paths = new ArrayList<>();
        targetViewRectFs = new ArrayList<>();
        lightPaint = new Paint();
        lightPaint.setColor(Color.TRANSPARENT);
        lightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        // Dashed white outline, 3px wide, with 5px dashes and 5px gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{5f, 5f}, 0));
        bgColor = 0x99000000;
        // Grows each hole by 1dp on every side so the outline sits just outside the target.
        borderPadding = SizeUtils.dp2px(1);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isAdded) {
            return;
        }
        // A new full-size bitmap is allocated on every draw; building the layer off-screen lets
        // CLEAR cut holes in the dim layer alone before the result is drawn onto the view.
        mBgBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        mBgCanvas = new Canvas(mBgBitmap);
        mBgBitmap.eraseColor(Color.TRANSPARENT);
        mBgCanvas.drawColor(bgColor);
        if (targetViews != null && targetViews.size() > 0) {
            for (RectF rectF : targetViewRectFs) {
                // CLEAR makes the rectangle's pixels fully transparent, so the UI under the
                // overlay shows through; the mode is reset after each rectangle.
                lightPaint.setXfermode(porterDuffXfermode);
                lightPaint.setColor(Color.TRANSPARENT);
                mBgCanvas.drawRect(rectF, lightPaint);
                lightPaint.setXfermode(null);
            }
            // Outlines are drawn after all holes, so the CLEAR pass cannot erase them.
            for (Path path : paths) {
                mBgCanvas.drawPath(path, paint);
            }
        }
        canvas.drawBitmap(mBgBitmap, 0, 0, null);
    }

    public void show() {
        // 如果已经显示过, 不再显示
        if (spTag != null && !isDebug && getSpValue(spTag)) {
            Log.i(TAG, "guide view has showed");
            if (handlerClickEvent && onGuideClickListener != null) {
                onGuideClickListener.onClick();
            }
            return;
        }
        if (context instanceof Activity) {
            // 布局完成后再计算目标视图的位置
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            // A background, even a transparent one, makes this ViewGroup draw, so onDraw is
            // called.
            setBackgroundColor(Color.TRANSPARENT);
            ((FrameLayout) ((Activity) context).getWindow().getDecorView()).addView(this);
            // The flag is written as soon as the overlay is attached, before any target is
            // measured.
            if (spTag != null) {
                putSpValue(spTag, true);
            }
        } else {
            Log.e(TAG, "context should instanceof activity!");
        }
    }

    @Override
    public void onGlobalLayout() {
        // The listener stays registered until hide(), so this guard keeps the targets from being
        // measured twice.
        if (isAdded) {
            Log.i(TAG, "guide view has added!");
            return;
        }
        isAdded = true;
        if (targetViews != null) {
            for (View view : targetViews) {
                // Targets with no size yet are logged and left out, so the rectangle list can be
                // shorter than the target list.
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    Log.e(TAG, "target view has not measured!");
                } else {
                    int[] loc = new int[2];
                    // Window coordinates match this overlay's own because it fills the decor view.
                    // Example: a 200x80 view at (40,300) with a 3px padding gives the rectangle
                    // (37,297)-(243,383).
                    view.getLocationInWindow(loc);
                    Path path = new Path();
                    RectF rectF = new RectF();
                    rectF.left = loc[0] - borderPadding;
                    rectF.right = loc[0] + view.getWidth() + borderPadding;
                    rectF.top = loc[1] - borderPadding;
                    rectF.bottom = loc[1] + view.getHeight() + borderPadding;
                    path.addRect(rectF, Path.Direction.CW);
                    paths.add(path);
                    targetViewRectFs.add(rectF);
                }
            }
        }
        createGuideView();
    }

    private void createGuideView() {
        invalidate();
        // customView must be set before show(). It gets wrap-content params here so OnViewSetEvent
        // can adjust or replace them, and whatever view the callback returns is added with its
        // params cast to RelativeLayout.LayoutParams.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(layoutParams);
        if (onViewSetEvent != null) {
            customView = onViewSetEvent.onSetView(targetViewRectFs, customView);
        }
        LayoutParams params = (LayoutParams) customView.getLayoutParams();
        addView(customView, params);
        // The click listener covers the whole overlay, so a tap anywhere reports to
        // onGuideClickListener and then closes the guide when isClickExit is set.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGuideClickListener != null) {
                    onGuideClickListener.onClick();
                }
                if (isClickExit()) {
                    hide();
                }
            }
        });
    }

    public void hide() {
        // Like show(), this casts the context to Activity to reach the decor view the overlay was
        // added to.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        removeAllViews();
        ((FrameLayout) ((Activity) context).getWindow().getDecorView()).removeView(this);
        restoreState();
    }

    /**
     * Empties and then nulls the lists and resets the paint setup; afterwards addTargetView
     * ignores new targets because targetViews is null.
     */
    public void restoreState() {
        targetViewRectFs.clear();
        targetViews.clear();
        paths.clear();
        bgColor = 0;
        isAdded = false;
        porterDuffXfermode = null;
        lightPaint = null;
        borderPadding = 0;
        targetViews = null;
        targetViewRectFs = null;
        paths = null;
    }

    public void addTargetView(View targetView) {
        if (targetViews != null) {
            targetViews.add(targetView);
        }
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setOnViewSetEvent(OnViewSetEvent onViewSetEvent) {
        this.onViewSetEvent = onViewSetEvent;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setClickExit(boolean clickExit) {
        isClickExit = clickExit;
    }

    public boolean isClickExit() {
        return isClickExit;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setSpTag(String spTag) {
        this.spTag = spTag;
    }

    public void setHandlerClickEvent(boolean handlerClickEvent) {
        this.handlerClickEvent = handlerClickEvent;
    }

    public void setOnGuideClickListener(OnGuideClickListener onGuideClickListener) {
        this.onGuideClickListener = onGuideClickListener;
    }

    private void putSpValue(String key, boolean value) {
        // commit() writes synchronously and returns once the value is stored.
        SharedPreferences sp = context.getSharedPreferences("GuideView", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private boolean getSpValue(String key) {
        SharedPreferences sp = context.getSharedPreferences("GuideView", Context.MODE_PRIVATE);
        // Missing keys read as false, so a new tag shows its guide.
        return sp.getBoolean(key, false);
    }

    public interface OnViewSetEvent {

        /**
         * Called once the targets are measured, with their padded window rectangles and the hint
         * view; the returned view is the one added to the overlay.
         */
        View onSetView(List<RectF> rectFS, View view);
    }

    public enum Direction {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }

    public interface OnGuideClickListener {

        /**
         * Invoked on any tap on the overlay and, with handlerClickEvent, when show() skips a guide
         * that was already shown.
         */
        void onClick();
    }
}
