/*
 * Debounces clicks by comparing each click with the last accepted one. A click counts only when
 * more than timeInterval milliseconds have passed (default 1000), and then onSingleClick runs;
 * otherwise onFastClick runs.
 */
package cn.rongcloud.rce.base.assist;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {
    private long mLastClickTime;
    private long timeInterval = 1000L;

    public CustomClickListener() {
    }

    public CustomClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict and the timestamp changes only on accepted clicks. So with the
        // default 1000, clicks at 5000 and 6000 give single then fast, and a burst of taps never
        // pushes the window forward.
        if (currentTime - mLastClickTime > timeInterval) {
            onSingleClick();
            mLastClickTime = currentTime;
        } else {
            onFastClick();
        }

    }

    /**
     * 单击事件
     */
    protected abstract void onSingleClick();

    /**
     * 快速点击
     */
    protected abstract void onFastClick();

}
