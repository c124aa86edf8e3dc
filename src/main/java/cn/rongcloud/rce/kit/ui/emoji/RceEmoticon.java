/*
 * Implements the emoticon tab interface with no content: the tab icon and the pager are both
 * returned as null, and tab selection is ignored.
 */
package cn.rongcloud.rce.kit.ui.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.emoticon.IEmoticonTab;

public class RceEmoticon implements IEmoticonTab {
    @Override
    public Drawable obtainTabDrawable(Context context) {
        return null;
    }

    @Override
    public View obtainTabPager(Context context) {
        return null;
    }

    @Override
    public void onTableSelected(int i) {

    }
}
