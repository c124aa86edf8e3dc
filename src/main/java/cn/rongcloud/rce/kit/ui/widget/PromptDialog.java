/*
 * Wraps an AlertDialog that the private constructor builds once, reached through newInstance. The
 * listener and the text color are read later, at click time and at show time. Both may be set
 * after creation but must come before the events they serve.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import cn.rongcloud.rce.kit.R;

/**
 * A confirm dialog: title (left out when empty), message, a positive button with the given text
 * and a cancel button; the listener hears which was pressed.
 */
public class PromptDialog {
    private final AlertDialog dialog;
    /**
     * Read when a button is pressed, not when the dialog is built. With none set, a press just
     * closes the dialog.
     */
    private OnPromptButtonClickedListener listener;
    /**
     * 0 means the theme's color is kept.
     */
    private int positiveTextColor;

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    private PromptDialog(Context context, String title, String message, String positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClicked();
                        }
                    }
                })
                .setNegativeButton(R.string.rce_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClicked();
                        }
                    }
                });
        // An empty or null title adds no title area at all.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialog = builder.create();
    }

    public static PromptDialog newInstance(Context context, String title, String message, String positive) {
        return new PromptDialog(context, title, message, positive);
    }

    /**
     * Takes effect only on a later show, since the color is applied there.
     */
    public void setPositiveTextColor(int color) {
        positiveTextColor = color;
    }

    public PromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
        // The button exists only once the dialog is shown, which is why coloring waits until after
        // show.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null && positiveTextColor != 0) {
            positive.setTextColor(positiveTextColor);
        }
    }
}
