/*
 * Builds the background as a StateListDrawable over three GradientDrawables, one per state, with a
 * matching ColorStateList for the text. The constructor reads colours, corner radius and stroke
 * width from the layout attributes, with the module's theme colours and white text as defaults.
 * The three drawables stay in fields, so setStateStrokeColor can add an outline to each later
 * without rebuilding the background.
 */
package cn.rongcloud.rce.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

import cn.rongcloud.rce.base.R;

/**
 * A rounded button whose fill, stroke and text colours follow its state: normal, pressed and
 * disabled ("unable"). The colours come from the layout's attributes or the setters.
 */
public class EasicStateButton extends AppCompatButton {

    /**
     * Pressed matches only while the view is also enabled, so a disabled button that is touched
     * keeps its unable look.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    private static final int[] STATE_UNABLE = {-android.R.attr.state_enabled};
    /**
     * An empty state set matches any state, so it must come last in both the drawable and the
     * colour list, after the more specific entries.
     */
    private static final int[] STATE_NORMAL = {};

    private final GradientDrawable mNormal = new GradientDrawable();
    private final GradientDrawable mPressed = new GradientDrawable();
    private final GradientDrawable mUnable = new GradientDrawable();
    /**
     * Pixels; 0 means the layout gave no stroke width, and setStateStrokeColor then picks one.
     */
    private int mStrokeWidth;

    public EasicStateButton(Context context) {
        this(context, null);
    }

    public EasicStateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public EasicStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasicStateButton);
        // The default radius is 4dp turned into pixels, e.g. 8px at density 2.
        float radius = a.getDimension(R.styleable.EasicStateButton_esbRadius, 4 * getResources().getDisplayMetrics().density);
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.EasicStateButton_esbStrokeWidth, 0);
        int primary = getResources().getColor(R.color.base_color_primary);
        mNormal.setColor(a.getColor(R.styleable.EasicStateButton_esbNormalBackgroundColor, primary));
        mPressed.setColor(a.getColor(R.styleable.EasicStateButton_esbPressedBackgroundColor,
                getResources().getColor(R.color.base_color_primary_dark)));
        mUnable.setColor(a.getColor(R.styleable.EasicStateButton_esbUnableBackgroundColor,
                getResources().getColor(R.color.base_color_unable)));
        int textColor = getResources().getColor(android.R.color.white);
        setStateTextColor(a.getColor(R.styleable.EasicStateButton_esbNormalTextColor, textColor),
                a.getColor(R.styleable.EasicStateButton_esbPressedTextColor, textColor),
                a.getColor(R.styleable.EasicStateButton_esbUnableTextColor, textColor));
        // The TypedArray must be recycled only after every value above has been read from it.
        a.recycle();
        // All three states share one radius, so the shape does not change when the state does.
        for (GradientDrawable drawable : new GradientDrawable[]{mNormal, mPressed, mUnable}) {
            drawable.setCornerRadius(radius);
        }
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first entry that matches the current state, so this order
        // gives pressed priority over unable and normal.
        background.addState(STATE_PRESSED, mPressed);
        background.addState(STATE_UNABLE, mUnable);
        background.addState(STATE_NORMAL, mNormal);
        setBackgroundDrawable(background);
        setGravity(Gravity.CENTER);
    }

    public void setStateTextColor(int normal, int pressed, int unable) {
        // The colours are passed in the same order as the state sets (pressed, unable, normal), so
        // the arguments are reordered here.
        setTextColor(new ColorStateList(new int[][]{STATE_PRESSED, STATE_UNABLE, STATE_NORMAL},
                new int[]{pressed, unable, normal}));
    }

    /**
     * Outlines the button in the given colours; the outline is 1dp unless the layout set a width.
     */
    public void setStateStrokeColor(int normal, int pressed, int unable) {
        if (mStrokeWidth == 0) {
            // At least one pixel: density 0.75 rounds to 1, density 3 gives 3. Because the width
            // is stored, later calls keep using it.
            mStrokeWidth = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        }
        mNormal.setStroke(mStrokeWidth, normal);
        mPressed.setStroke(mStrokeWidth, pressed);
        mUnable.setStroke(mStrokeWidth, unable);
        // Redraws the button so the new outline shows at once.
        invalidate();
    }
}
