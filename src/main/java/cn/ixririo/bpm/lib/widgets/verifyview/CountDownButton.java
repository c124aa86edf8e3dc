package cn.ixririo.bpm.lib.widgets.verifyview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A "get code" button that, once started, stays off for its countdown and shows the seconds
 * left in its hint text (a format with one %d), then shows its own text again and comes back on.
 */
public class CountDownButton extends Button {
    private String mHintText = "%d";
    private int mCountdownSeconds = 60;
    private CharSequence mText;
    private CountDownTimer mTimer;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintText(String hintText) {
        mHintText = hintText;
    }

    public void setCountdownTime(int seconds) {
        mCountdownSeconds = seconds;
    }

    public void onStart() {
        onCancel();
        mText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(mCountdownSeconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.format(mHintText, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                mTimer = null;
                setText(mText);
                setEnabled(true);
            }
        };
        mTimer.start();
    }

    /** Stops a running countdown and shows the button's own text again. */
    public void onCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mText);
            setEnabled(true);
        }
    }
}
