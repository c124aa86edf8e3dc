package cn.rongcloud.rce.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

import cn.rongcloud.rce.kit.R;

/**
 * Tells that the checked messages hold one that can't be forwarded (voice, call, failed or
 * self-destructing).
 */
public class CannotForwardMessageDialog {
    private final AlertDialog dialog;

    public CannotForwardMessageDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.rce_cannot_forward_message)
                .setPositiveButton(R.string.rce_confirm_text, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
