package cn.ixririo.bpm.lib.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small prompt: a title, a text field (type 5, the input prompt) and two buttons whose texts
 * and actions the caller sets.
 */
public class CustomDialog extends Dialog {
    public static final int TYPE_INPUT = 5;
    public final TextView mTitleLeft;
    public final EditText mInput;
    public final Button mButtonLeft;
    public final Button mButtonRight;

    public CustomDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mTitleLeft = new TextView(context);
        mTitleLeft.setTextSize(17);
        root.addView(mTitleLeft);
        mInput = new EditText(context);
        mInput.setSingleLine(true);
        mInput.setVisibility(type == TYPE_INPUT ? View.VISIBLE : View.GONE);
        root.addView(mInput);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mButtonLeft = new Button(context);
        mButtonRight = new Button(context);
        buttons.addView(mButtonLeft);
        buttons.addView(mButtonRight);
        root.addView(buttons);
        setContentView(root);
        setCancelable(false);
    }
}
