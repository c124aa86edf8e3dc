/*
 * Shows a dialog for naming a new location. onCreate lets the window take keyboard focus, asks for
 * the soft keyboard to be shown, inflates the layout on a transparent background and wires the
 * cancel and confirm actions. Confirm passes the entered text to the registered
 * AddLocationListener, or shows a toast if the field is empty. setLocationText uses a view found
 * in onCreate, so it only works once the dialog has been created, for example after show().
 */
package com.syratix.ecim.attendance.ui.locationchoose;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.R;

public class AddLocationDialog extends AlertDialog {

    private EditText mAddLocationEdit;
    private TextView mCurrentLocation;
    public TextView mConfirmButton;
    private AddLocationListener mAddLocationListener;

    public AddLocationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing these flags lets the EditText in this custom content take focus and receive
        // soft-keyboard input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.rcj_dialog_add_location);
        // A transparent decor view means only the inflated layout's own drawing is visible.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        mAddLocationEdit = findViewById(R.id.add_location_edit);
        mCurrentLocation = findViewById(R.id.current_location_content);
        findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirmButton = findViewById(R.id.confirm_action);
        mConfirmButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the text is checked, so an empty entry still closes it;
                // the toast then tells the user, and the listener is not called.
                dismiss();
                String str = mAddLocationEdit.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showLong("请输入添加的位置名称");
                } else {
                    // The listener is optional; without one, the confirmed text is dropped.
                    if (mAddLocationListener != null) {
                        mAddLocationListener.onConfirmClick(str);
                    }
                }
            }
        });
    }

    public void setLocationText(String laction) {
        mCurrentLocation.setText(laction);
    }

    public void setAddLocationListener(AddLocationListener addLocationListener) {
        mAddLocationListener = addLocationListener;
    }

    public interface AddLocationListener {
        void onConfirmClick(String locationName);
    }
}
