package io.rong.imkit.utilities;

import android.content.res.Resources;

/** Stand-in for the IM kit's screen helper: density, dp to px, screen width. */
public class RongUtils {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
