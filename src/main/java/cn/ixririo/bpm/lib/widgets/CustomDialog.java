package cn.ixririo.bpm.lib.widgets;

import android.content.Context;

/**
 * The app's prompt dialog (type 5: a title on the left, an input and two buttons).
 */
public class CustomDialog extends cn.rongcloud.rce.base.ui.widget.CustomDialog {
    public CustomDialog(Context context, int type) {
        super(context, type);
    }
}
