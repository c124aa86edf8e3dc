/*
 * Wraps a private Dialog subclass in a builder-style loading indicator. create() builds the
 * dialog, setDetailLabel and setCancellable store options, and show() displays it. The inner
 * dialog reads those stored options in its onCreate, which Android runs on the first show, so they
 * must be set before show(); text changes after that go through updateDetailLabel. dismiss() skips
 * dismissing when the dialog's base context is an Activity that is finishing or destroyed.
 */
package cn.rongcloud.rce.base.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.rce.base.R;

public class LoadingDialog {

    /**
     * Read only when the inner dialog is first created; a null label leaves the text view hidden,
     * and later updateDetailLabel calls then do nothing.
     */
    private String detailLabel;
    private boolean mCancellable;
    private ProgressDialog mProgressDialog;

    private LoadingDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
    }

    /**
     * 创建Dialog
     *
     * @param context 传入上下文以保证Dialog是当前保持状态
     */
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * 设置文案
     */
    public LoadingDialog setDetailLabel(String label) {
        this.detailLabel = label;
        return this;
    }

    /**
     * 配置 Dialog 能否取消
     */
    public LoadingDialog setCancellable(boolean flag) {
        mCancellable = flag;
        return this;
    }

    /**
     * 展示 Dialog
     */
    public LoadingDialog show() {
        // Checking isShowing first keeps repeated show() calls from showing the dialog again.
        if (mProgressDialog != null && !isShowing()) {
            mProgressDialog.show();
        }
        return this;
    }

    /**
     * 更新文案
     */
    public void updateDetailLabel(String text) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.updateText(text);
        }
    }

    /**
     * 是否在展示
     */
    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * 让 Dialog 消失
     */
    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // The dialog's context wraps the one passed to create(); unwrapping it shows whether
            // that context was an Activity.
            Context context = ((ContextWrapper) mProgressDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                // When that Activity is finishing or destroyed, the dismiss call is skipped.
                if (isActivityDestroy((Activity) context)) {
                    return;
                }
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    private boolean isActivityDestroy(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * Inner, non-static class so onCreate can read the outer detailLabel and mCancellable fields.
     */
    private class ProgressDialog extends Dialog {

        private TextView textView;

        ProgressDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.base_loading_dialog2);
            Window window = getWindow();
            // A fully transparent window background lets the layout draw its own shape, while
            // FLAG_DIM_BEHIND darkens the screen behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0,0,0,0)));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Outside taps never close it; the back key does only when setCancellable(true) was
            // called before the first show.
            setCanceledOnTouchOutside(false);
            setCancelable(mCancellable);
            initViews();
        }

        private void initViews() {
            if (detailLabel != null) {
                textView = (TextView) findViewById(R.id.rce_details_label);
                textView.setVisibility(View.VISIBLE);
                textView.setText(detailLabel);
            }
        }

        void updateText(String text) {
            if (textView != null) {
                textView.setText(text);
            }
        }
    }
}
