package cn.ixririo.bpm.lib.utils.downtime;

import android.os.CountDownTimer;

/**
 * A countdown that reports each second left, then its end, to its listener on the thread that
 * started it.
 */
public class DownTimer {
    private DownTimerListener mListener;
    private CountDownTimer mTimer;

    public void setListener(DownTimerListener listener) {
        mListener = listener;
    }

    public void startDown(long millis) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }
}
