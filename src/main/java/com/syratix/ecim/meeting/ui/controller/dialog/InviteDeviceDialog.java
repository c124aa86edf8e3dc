/*
 * Shows a confirm/cancel dialog with caller-supplied invitation text, placed near the top of the
 * screen, and reports the user's choice through an optional listener. The text is stored at
 * construction and applied in onCreate, and each button closes the dialog before the listener is
 * called.
 */
package com.syratix.ecim.meeting.ui.controller.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.meeting.R;

/**
 * 邀请其它设备希望该设备加入你正在参加的会议
 */
public class InviteDeviceDialog extends AlertDialog {

    private String mContent;

    public InviteDeviceDialog(Context context, String content) {
        super(context);
        this.mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_dialog_invite_device);
        Window window = InviteDeviceDialog.this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP gravity, y is the offset down from the top edge, so the dialog sits 80dp below
        // it; at density 2 that is 160px.
        params.y = SizeUtils.dp2px(80);
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);

        TextView content = findViewById(R.id.invite_content);
        content.setText(mContent);

        findViewById(R.id.invite_cancel_action).setOnClickListener(v -> {
            dismiss();
            if (mOnInviteDeviceListener != null) {
                mOnInviteDeviceListener.onCancel();
            }
        });

        findViewById(R.id.invite_confirm_action).setOnClickListener(v -> {
            dismiss();
            if (mOnInviteDeviceListener != null) {
                mOnInviteDeviceListener.onConfirm();
            }
        });
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown;
     * while it is null, both buttons only close the dialog.
     */
    private OnInviteDeviceListener mOnInviteDeviceListener;
    public void setOnInviteDeviceListener(OnInviteDeviceListener callback) {
        this.mOnInviteDeviceListener = callback;
    }

    public static interface OnInviteDeviceListener {
        void onCancel();
        void onConfirm();
    }
}
