package cn.rongcloud.rce.base.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.base.R;

/**
 * Prompt dialog whose parts the caller fills in through the public views. The type picks the parts
 * that show:
 * 2: message with left and right buttons; 3: centred title, message and one button;
 * 4: message and one button; 5: title on the left, an input and left and right buttons.
 * The views exist from construction on, so they can be filled before or after show().
 */
public class CustomDialog extends Dialog {

    public TextView mTitleLeft;
    public TextView mTitleCenter;
    public TextView mContent;
    public EditText mInput;
    public TextView mButtonLeft;
    public TextView mButtonRight;
    public TextView mButtonCenter;

    public CustomDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_custom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitleLeft = (TextView) findViewById(R.id.base_dialog_title_left);
        mTitleCenter = (TextView) findViewById(R.id.base_dialog_title_center);
        mContent = (TextView) findViewById(R.id.base_dialog_content);
        mInput = (EditText) findViewById(R.id.base_dialog_input);
        mButtonLeft = (TextView) findViewById(R.id.base_dialog_button_left);
        mButtonRight = (TextView) findViewById(R.id.base_dialog_button_right);
        mButtonCenter = (TextView) findViewById(R.id.base_dialog_button_center);

        boolean twoButtons = type == 2 || type == 5;
        show(mTitleLeft, type == 5);
        show(mTitleCenter, type == 3);
        show(mContent, type != 5);
        show(mInput, type == 5);
        show(mButtonLeft, twoButtons);
        show(mButtonRight, twoButtons);
        show(findViewById(R.id.base_dialog_button_divider), twoButtons);
        show(mButtonCenter, !twoButtons);
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
