package cn.ixririo.bpm.lib.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the portal's screens: an AppCompat activity that lets a button act at most once a
 * second.
 */
public class BaseAppActivity extends AppCompatActivity {
    private long mPressedTime;

    /**
     * True when more than a second has passed since the last press it let through.
     */
    protected boolean allowPressed() {
        long now = System.currentTimeMillis();
        if (now - mPressedTime > 1000) {
            mPressedTime = now;
            return true;
        }
        return false;
    }
}
