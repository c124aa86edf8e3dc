/*
 * Builds one button view for a multi-selection action bar. It inflates a layout and keeps the
 * icon, the text and the icon's container in public fields. It then picks a drawable and a label
 * based on the config's type code. SelectorButtonFactory reads mIconLayout and mText straight
 * after create to resize them, so create must run before those fields are used.
 */
package cn.rongcloud.rce.clouddisk.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.clouddisk.R;

public class MultiSelectorButton extends SelectorButton {

    /**
     * This context is used to inflate the layout, load the drawables and read the label strings.
     */
    private Context mContext;
    /**
     * These fields stay null until create runs. Each later call to create replaces them with views
     * from a newly inflated layout.
     */
    public ImageView mIcon;
    public TextView mText;
    public RelativeLayout mIconLayout;

    public MultiSelectorButton(Context context) {
        mContext = context;
    }

    @Override
    public View create(SelectorConfig selectorConfig) {
        // Because the parent is null, the XML layout_ attributes of the root view are not applied.
        // The caller adds the returned view to its own container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rcc_item_multi_selector, null);
        mIcon = view.findViewById(R.id.multi_icon);
        mText = view.findViewById(R.id.multi_text);
        mIconLayout = view.findViewById(R.id.multi_layout);

        // The enabled flag is applied to the root view for every type, including type codes that
        // the switch does not handle.
        view.setEnabled(selectorConfig.isEnable());
        // 按钮类型决定图标与文字
        switch (selectorConfig.getType()) {
            case 1:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_multi_selector_download));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                // For download, a selected config skips setting the text, so the label stays
                // whatever the inflated layout holds. The same holds for every type except
                // collect.
                if (!selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_download_text));
                }
                break;
            case 2:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_multi_selector_collect));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                // Collect is the only type where the selected flag switches between two labels.
                // Selected shows the un-collect text, otherwise the collect text.
                if (selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_un_collect_text));
                } else {
                    mText.setText(mContext.getString(R.string.rcc_collect_text));
                }
                break;
            case 3:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_multi_selector_delete));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                if (!selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_delete_text));
                }
                break;
            case 4:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_multi_selector_move));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                if (!selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_move_text));
                }
                break;
            case 5:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_multi_selector_copy));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                if (!selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_copy_text));
                }
                break;
            // Uses the same delete drawable as type 3 but a different label string. Cases 11 to 14
            // are listed out of order, which has no effect on a switch.
            case 13:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_multi_selector_delete));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                if (!selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_delete_long_text));
                }
                break;
            case 12:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_ic_reset));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                if (!selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_reset_text));
                }
                break;
            case 14:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_ic_cancel_share));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                if (!selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_cancel_share_text));
                }
                break;
            case 11:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_ic_clear));
                mIcon.setEnabled(selectorConfig.isEnable());
                mText.setEnabled(selectorConfig.isEnable());
                if (!selectorConfig.isSelected()) {
                    mText.setText(mContext.getString(R.string.rcc_clear_text));
                }
                break;
        }
        return view;
    }
}
