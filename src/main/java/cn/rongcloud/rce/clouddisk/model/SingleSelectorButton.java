/*
 * Builds the view for one action button in a single-item selector by inflating a layout and
 * styling its icon and label from a SelectorConfig. The constructor only stores the Context. Each
 * create call inflates a fresh view, keeps its icon, text and icon container in the public fields,
 * and then picks a drawable and a label by the config's numeric type.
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

public class SingleSelectorButton extends SelectorButton {
    /**
     * The context is used both to inflate the layout and to resolve drawables and strings, so
     * create needs it set.
     */
    private Context mContext;
    /**
     * These fields are replaced on every create call, so after one instance builds several buttons
     * they refer only to the children of the last view built.
     */
    public ImageView mIcon;
    public TextView mText;
    public RelativeLayout mIconLayout;


    /**
     * No view exists until create is called.
     */
    public SingleSelectorButton(Context context) {
        mContext = context;
    }

    @Override
    public View create(SelectorConfig buttonInfo){
        // Inflating with a null parent gives a detached view, so the layout root's own layout
        // parameters are not applied here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rcc_item_single_selector, null);
        mIcon = view.findViewById(R.id.single_icon);
        mText = view.findViewById(R.id.single_text);
        mIconLayout = view.findViewById(R.id.single_layout);

        // This is set before the switch, so it applies even when the type matches no case.
        view.setEnabled(buttonInfo.isEnable());

        // Cases 1 to 10 follow one pattern: the drawable for that action, the enabled and selected
        // flags copied onto the icon, then a label. A type outside 1 to 10 matches no case, so the
        // icon and text keep what the layout defines.
        switch (buttonInfo.getType()) {
            case 1:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_download));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {

                } else {
                    mText.setText(mContext.getString(R.string.rcc_download_text));
                }
                break;
            case 2:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_collect));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                // Type 2 is the only case that chooses between two labels. For example, type 2
                // with selected true gives the un-collect text on a selected icon, and selected
                // false gives the collect text.
                if (buttonInfo.isSelected() == true) {
                    mText.setText(mContext.getString(R.string.rcc_un_collect_text));
                } else {
                    mText.setText(mContext.getString(R.string.rcc_collect_text));
                }
                break;
            case 3:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_delete));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {

                } else {
                    mText.setText(mContext.getString(R.string.rcc_delete_text));
                }
                break;
            case 4:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_move));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {

                } else {
                    mText.setText(mContext.getString(R.string.rcc_move_text));
                }
                break;
            case 5:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_copy));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {

                } else {
                    mText.setText(mContext.getString(R.string.rcc_copy_text));
                }
                break;
            case 6:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_preview));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {

                } else {
                    mText.setText(mContext.getString(R.string.rcc_preview_text));
                }
                break;
            case 7:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_send));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {

                } else {
                    mText.setText(mContext.getString(R.string.rcc_send_text));
                }
                break;
            case 8:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_share));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {

                } else {
                    mText.setText(mContext.getString(R.string.rcc_share_text));
                }
                break;
            case 9:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_rename));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {

                } else {
                    mText.setText(mContext.getString(R.string.rcc_rename_text));
                }
                break;
            case 10:
                mIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcc_single_selector_info));
                mIcon.setEnabled(buttonInfo.isEnable());
                mIcon.setSelected(buttonInfo.isSelected());
                if (buttonInfo.isSelected() == true) {
                } else {
                    mText.setText(mContext.getString(R.string.rcc_info_text));
                }
                break;
        }

        // The caller must attach the returned view, and the public fields still point at its
        // children.
        return view;
    }
}
