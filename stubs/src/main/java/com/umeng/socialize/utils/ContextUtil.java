package com.umeng.socialize.utils;

import android.app.ActivityThread;

/** Stand-in for UMeng Share's context helper: the running app's package name. */
public class ContextUtil {
    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
