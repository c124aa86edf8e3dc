package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's popup base: a view built in code that show() puts in a dialog over the
 * activity. Back and a touch outside close it unless the builder turned that off.
 */
public abstract class BasePopupView extends FrameLayout {
    private Dialog mDialog;
    private boolean mDismissOnBackPressed = true;
    private boolean mDismissOnTouchOutside = true;

    protected BasePopupView(Context context) {
        super(context);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Sets what the builder chose for back and outside touches. */
    public void setDismissRules(boolean onBackPressed, boolean onTouchOutside) {
        mDismissOnBackPressed = onBackPressed;
        mDismissOnTouchOutside = onTouchOutside;
    }

    public BasePopupView show() {
        if (mDialog == null) {
            mDialog = new Dialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(this);
            mDialog.setCanceledOnTouchOutside(mDismissOnTouchOutside);
            mDialog.setCancelable(mDismissOnBackPressed);
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
