/*
 * Shows a count as white centred text on a red pill-shaped background. The constructor sets the
 * whole look once. setNumber only stores the count and changes the text.
 */
package cn.rongcloud.rce.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * A red round badge that shows a count; counts over 99 show as "99+".
 */
public class BadgeView extends AppCompatTextView {

    /**
     * -1 marks that setNumber has not been called yet; getNumber hands it back unchanged.
     */
    private int mNumber = -1;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // The 100dp radius is far larger than the badge, and GradientDrawable limits the radius to
        // half the shorter side, so both ends stay fully round.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // No badge is narrower than 16dp; longer text such as "99+" widens it past that, plus 4dp
        // of padding on each side.
        setMinWidth(Math.round(16 * getResources().getDisplayMetrics().density));
    }

    /**
     * The shown count, or -1 when none was set.
     */
    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
        // The field keeps the real count while only the text is capped: setNumber(150) stores 150
        // and shows "99+", and 99 shows "99".
        setText(number > 99 ? "99+" : String.valueOf(number));
    }
}
