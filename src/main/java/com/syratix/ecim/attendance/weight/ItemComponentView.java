/*
 * A list row that inflates a layout with a title, a detail text, a sub-detail, an edit field and
 * an arrow, and sets them up from XML attributes. The mode attribute chooses whether the row shows
 * the read-only detail or the edit field. Clicking the row asks an OnItemClickListener for a new
 * detail string. When the listener returns non-empty text, that text goes into the detail in the
 * white_30 colour. The setters change parts later, and setDetail and setHint also switch the
 * detail colour between white_30 and white_54.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syratix.ecim.attendance.R;

import io.rong.imkit.widget.SpannableTextView;

public class ItemComponentView extends LinearLayout {
    private ImageView arrowImageView;
    private TextView titleTextView;
    private SpannableTextView subDetailTextView;
    private SpannableTextView detailTextView;
    private EditText editTextView;

    /**
     * Optional; without a listener, a click changes nothing beyond the pressed background.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public ItemComponentView(Context context) {
        super(context);
        initView(null);
    }

    public ItemComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Must run first, because every findViewById below and every setter relies on the children
        // of this layout.
        inflate(getContext(), R.layout.rcj_item_component, this);
        arrowImageView = (ImageView) findViewById(R.id.iv_arrow);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        detailTextView = (SpannableTextView) findViewById(R.id.tv_detail);
        editTextView = (EditText) findViewById(R.id.et_detail);
        subDetailTextView = (SpannableTextView) findViewById(R.id.tv_sub_detail);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.rcj_item_component);
            // The arrow stays hidden unless item_allow_arrow is true.
            boolean allowArrow = typedArray.getBoolean(R.styleable.rcj_item_component_item_allow_arrow, false);
            arrowImageView.setVisibility(allowArrow ? VISIBLE : GONE);

            CharSequence title = typedArray.getText(R.styleable.rcj_item_component_item_title);
            titleTextView.setText(title);

            int titleTextColor = typedArray.getColor(R.styleable.rcj_item_component_item_title_color,
                    getResources().getColor(R.color.white_30));
            titleTextView.setTextColor(titleTextColor);

            CharSequence detailTxt = typedArray.getText(R.styleable.rcj_item_component_item_detail);
            detailTextView.setText(detailTxt);

            int detailTextColor = typedArray.getColor(R.styleable.rcj_item_component_item_detail_color,
                    getResources().getColor(R.color.white_54));
            detailTextView.setTextColor(detailTextColor);

            CharSequence hint = typedArray.getText(R.styleable.rcj_item_component_item_edit_hint);
            editTextView.setHint(hint);

            // 0 shows the detail text and hides the edit field, and 1 does the reverse. -1
            // (attribute missing) or any other value leaves the visibilities from the layout.
            int mode = typedArray.getInt(R.styleable.rcj_item_component_item_mode, -1);
            if (mode == 0) {
                editTextView.setVisibility(GONE);
                detailTextView.setVisibility(VISIBLE);
            } else if (mode == 1) {
                editTextView.setVisibility(VISIBLE);
                detailTextView.setVisibility(GONE);
            }

            typedArray.recycle();
        }
        // Set outside the attrs block, so rows created from code also get the selector background
        // and the click handling.
        setBackgroundResource(R.drawable.rcj_selector_item_hover);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The listener's return value becomes the detail text. Null or empty text
                    // leaves the current text and colour unchanged.
                    String deta = mOnItemClickListener.onItemClick();
                    if (!TextUtils.isEmpty(deta)) {
                        detailTextView.setText(deta);
                        detailTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_30));
                    }

                }
            }
        });

    }

    public void setDetail(String detail) {
        detailTextView.setText(detail);
        detailTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_30));
    }

    public void setHint(String hint) {
        // The hint is placed on the detail text, not on the edit field, and the detail colour
        // switches to white_54.
        detailTextView.setHint(hint);
        detailTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_54));
    }

    public void setSubDetail(String subDetail) {
        subDetailTextView.setText(subDetail);
        // Each call also makes the sub-detail visible; nothing in this class hides it again.
        subDetailTextView.setVisibility(VISIBLE);
    }

    public void setSubDetailColor(int color) {
        subDetailTextView.setTextColor(color);
    }

    public void setDetailMaxWidth(int width) {
        detailTextView.setMaxWidth(width);
    }

    public void setDetailMultiLine() {
        detailTextView.setSingleLine(false);
    }

    public void setDetailColor(int color) {
        detailTextView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public String getTitle() {
        return titleTextView.getText().toString();
    }

    public String getDetail() {
        return detailTextView.getText().toString();
    }

    /**
     * Reads the edit field whether or not the mode attribute made it visible.
     */
    public String getEditText() {
        return editTextView.getText().toString();
    }

    public void setArrowVisibility(int visibility) {
        arrowImageView.setVisibility(visibility);
    }

    public void setEditText(String editText) {
        editTextView.setText(editText);
    }

    public void setEditViewEnable(boolean isEnbale) {
        editTextView.setEnabled(isEnbale);
    }

    /**
     * Called from the row's click handler; non-empty returned text replaces the detail.
     */
    public interface OnItemClickListener {
        String onItemClick();
    }

}
