/*
 * Asks for confirmation in a dialog with a check box. Confirming closes the dialog and passes the
 * check box state to an optional listener, while cancelling only closes it.
 */
package com.syratix.ecim.meeting.ui.controller.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import cn.rongcloud.rce.base.ui.widget.EasicStateButton;

import com.syratix.ecim.meeting.R;

public class LevelMeetingDialog extends AlertDialog {

    private EasicStateButton mCancelButton;
    private EasicStateButton mConfirmButton;
    private CheckBox mCheckBox;
    private LevelMeetingListener mLevelMeetingListener;

    public LevelMeetingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_dialog_level_meeting);
        mCheckBox = findViewById(R.id.check_box);
        mCancelButton = findViewById(R.id.cancel_button);
        mConfirmButton = findViewById(R.id.confirm_button);

        // Cancel notifies no listener, so the caller sees only that the dialog has closed.
        mCancelButton.setOnClickListener(v -> {
            dismiss();
        });
        mConfirmButton.setOnClickListener(v -> {
            dismiss();
            if (mLevelMeetingListener != null) {
                // Both branches pass exactly isChecked(): true when the box is ticked, false
                // otherwise.
                if (mCheckBox.isChecked()) {
                    mLevelMeetingListener.onExitMeeting(true);
                } else {
                    mLevelMeetingListener.onExitMeeting(false);
                }
            }
        });
    }

    /**
     * The listener can be set any time before the confirm tap, since it is read at click time.
     */
    public void setLevelMeetingListener(LevelMeetingListener levelMeetingListener) {
        this.mLevelMeetingListener = levelMeetingListener;
    }

    public interface LevelMeetingListener {

        void onExitMeeting(boolean exit);
    }
}
