/*
 * Creates action button views in two sizes, one for a single item and one for multi-selection.
 * Each method builds the button, then reaches into its public mIconLayout and mText fields to
 * overwrite their sizes and margins. These values are converted from dp to pixels. The casts to
 * LinearLayout.LayoutParams require the parent of both views in each inflated layout to be a
 * LinearLayout, or a ClassCastException is thrown.
 */
package cn.rongcloud.rce.clouddisk.model;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;

public class SelectorButtonFactory {

    private Context mContext;

    public SelectorButtonFactory(Context context) {
        mContext = context;
    }

    /**
     * In the single variant the icon container is 48 by 48 dp, and the text has 4 dp above it and
     * 16 dp below. At a screen density of 2, 48 dp becomes 96 pixels.
     */
    public View getSingleButton(SelectorConfig selectorConfig) {
        SelectorButton selectorButton = new SingleSelectorButton(mContext);
        View view = selectorButton.create(selectorConfig);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) ((SingleSelectorButton) selectorButton).mIconLayout.getLayoutParams();
        // The text margins are changed on the existing params object without calling
        // setLayoutParams. This works because the new view is not yet attached and will use those
        // params when it is first laid out.
        layoutParams.width = SizeUtils.dp2px(48);
        layoutParams.height = SizeUtils.dp2px(48);
        ((SingleSelectorButton) selectorButton).mIconLayout.setLayoutParams(layoutParams);
        ((LinearLayout.LayoutParams) ((SingleSelectorButton) selectorButton).mText.getLayoutParams()).topMargin = SizeUtils.dp2px(4);
        ((LinearLayout.LayoutParams) ((SingleSelectorButton) selectorButton).mText.getLayoutParams()).bottomMargin = SizeUtils.dp2px(16);

        return view;
    }

    /**
     * In the multi variant the icon container is 30 by 30 dp with 2 dp above and below it, and the
     * text has 2 dp below it.
     */
    public View getMultiButton(SelectorConfig selectorConfig) {
        SelectorButton selectorButton = new MultiSelectorButton(mContext);
        View view = selectorButton.create(selectorConfig);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) ((MultiSelectorButton) selectorButton).mIconLayout.getLayoutParams();
        layoutParams.width = SizeUtils.dp2px(30);
        layoutParams.height = SizeUtils.dp2px(30);
        layoutParams.topMargin = SizeUtils.dp2px(2);
        layoutParams.bottomMargin = SizeUtils.dp2px(2);
        ((MultiSelectorButton) selectorButton).mIconLayout.setLayoutParams(layoutParams);
        ((LinearLayout.LayoutParams) ((MultiSelectorButton) selectorButton).mText.getLayoutParams()).bottomMargin = SizeUtils.dp2px(2);

        return view;
    }
}
