/*
 * Builds a dialog in code through a Builder. Settings are stored in the builder. build then lays
 * out a vertical column of the optional icon, the message and a row of two buttons, and applies
 * cancelability. Each build call makes a new dialog. A button whose text is null is hidden but
 * still in the row, and its click goes to its listener with the dialog passed in.
 */
package cn.ixririo.bpm.lib.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small prompt: an icon over a message, and a negative and a positive button, each of which
 * calls its listener (none: closes the dialog).
 */
public class SimpleDialog extends Dialog {

    public interface OnClickListener {
        void onClick(SimpleDialog dialog);
    }

    /**
     * Private, so dialogs come only from Builder.build. The title feature is asked for here,
     * before any content view is set, as requestWindowFeature requires.
     */
    private SimpleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context mContext;
        private int mIcon;
        private String mMessage;
        private String mNegativeText;
        private String mPositiveText;
        private OnClickListener mNegativeListener;
        private OnClickListener mPositiveListener;
        /**
         * Zero means no colour was set, and the button then keeps its default text colour.
         */
        private int mNegativeColor;
        private int mPositiveColor;
        /**
         * True by default, so both back and a touch outside close the dialog unless
         * setCancelable(false) is called.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIcon(int drawableRes) {
            mIcon = drawableRes;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /** A colour resource. */
        public Builder setNegativeTextColor(int colorRes) {
            mNegativeColor = colorRes;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        /** A colour resource. */
        public Builder setPositiveTextColor(int colorRes) {
            mPositiveColor = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public SimpleDialog build() {
            final SimpleDialog dialog = new SimpleDialog(mContext);
            LinearLayout column = new LinearLayout(mContext);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(48, 48, 48, 24);
            // Zero, the default, means no icon view is added at all.
            if (mIcon != 0) {
                ImageView icon = new ImageView(mContext);
                icon.setImageResource(mIcon);
                column.addView(icon);
            }
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            column.addView(message);
            LinearLayout buttons = new LinearLayout(mContext);
            // Negative is added first, so it comes before positive in the horizontal row.
            buttons.addView(button(dialog, mNegativeText, mNegativeColor, mNegativeListener));
            buttons.addView(button(dialog, mPositiveText, mPositiveColor, mPositiveListener));
            column.addView(buttons);
            dialog.setContentView(column);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }

        private Button button(final SimpleDialog dialog, String text, int colorRes, final OnClickListener listener) {
            Button button = new Button(mContext);
            button.setText(text);
            // A button whose text was never set stays hidden, so setting only one of the two gives
            // a one-button dialog.
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            if (colorRes != 0) {
                button.setTextColor(mContext.getResources().getColor(colorRes));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that wants the dialog closed must call dismiss itself.
                    if (listener != null) {
                        listener.onClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
