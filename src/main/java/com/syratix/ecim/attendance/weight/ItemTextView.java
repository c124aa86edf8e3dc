/*
 * A read-only row inflated from a layout with a title, a detail text and a divider line, set up
 * from XML attributes when they are present. The divider shows unless text_line_show is false. The
 * title and detail colours default to white_30 and white_54. The public methods afterwards change
 * only the detail's text, background or colour.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syratix.ecim.attendance.R;

import io.rong.imkit.widget.SpannableTextView;

public class ItemTextView extends LinearLayout {
    private TextView titleTextView;
    private SpannableTextView detailTextView;
    private View mLineView;

    public ItemTextView(Context context) {
        super(context);
        initView(null);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {

        inflate(getContext(), R.layout.rcj_item_text_view, this);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        detailTextView = (SpannableTextView) findViewById(R.id.tv_detail);
        mLineView = findViewById(R.id.v_line);
        // Without attributes, the child views keep the values from the layout file.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.rcj_item_text);
            // Defaults to true, so the divider shows unless the attribute turns it off.
            boolean allowLine = typedArray.getBoolean(R.styleable.rcj_item_text_text_line_show, true);
            mLineView.setVisibility(allowLine ? VISIBLE : GONE);

            CharSequence title = typedArray.getText(R.styleable.rcj_item_text_text_title);
            titleTextView.setText(title);

            int titleTextColor = typedArray.getColor(R.styleable.rcj_item_text_text_title_color,
                    getResources().getColor(R.color.white_30));
            titleTextView.setTextColor(titleTextColor);

            CharSequence detailTxt = typedArray.getText(R.styleable.rcj_item_text_text_detail);
            detailTextView.setText(detailTxt);

            int detailTextColor = typedArray.getColor(R.styleable.rcj_item_text_text_detail_color,
                    getResources().getColor(R.color.white_54));
            detailTextView.setTextColor(detailTextColor);

            typedArray.recycle();
        }

    }

    public void setDetail(String detail) {
        detailTextView.setText(detail);

    }
    /**
     * This overload sets the detail's background drawable, not its text.
     */
    public void setDetail(int resId) {
        detailTextView.setBackgroundResource(resId);
    }

    public void setDetailColor(int color) {
        detailTextView.setTextColor(color);
    }

    /**
     * Same effect as setDetailColor; both colour only the detail, never the title.
     */
    public void setTextColor(int color) {
        detailTextView.setTextColor(color);
    }

}
