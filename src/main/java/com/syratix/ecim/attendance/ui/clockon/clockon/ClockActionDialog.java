/*
 * Shows a confirm/cancel dialog for a clock action, with a transparent window so only the layout's
 * own background shows. Both buttons dismiss the dialog, but only confirm notifies the
 * ClockActionListener, if one was set. Text is filled in through setTitleContent once the content
 * view exists.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.syratix.ecim.attendance.R;

public class ClockActionDialog extends AlertDialog {

    private ClockActionListener mClockActionListener;

    public TextView mConfirmButton;

    public ClockActionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_dialog_clock_action);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        mConfirmButton = (TextView) findViewById(R.id.confirm_action);
        // The dialog is dismissed before the listener runs, so the callback may open another
        // dialog or screen without this one still on top.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mClockActionListener != null) {
                    mClockActionListener.onConfirmClick();
                }
            }
        });

        findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The content view is set in onCreate, which runs on the first show(), so call this after
     * show(); title and content are joined with a line break into one text view.
     */
    public void setTitleContent(String title, String content) {
        TextView contentView = (TextView) findViewById(R.id.clock_prompt_content);
        contentView.setText(title + "\n" + content);
    }

    public void setClockActionListener(ClockActionListener clockActionListener) {
        mClockActionListener = clockActionListener;
    }

    public interface ClockActionListener {
        void onConfirmClick();
    }
}
