package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Stand-in for AndroidUtilCode's AppUtils: exit by finishing every activity; foreground test. */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Only finishes the activities, newest first, while AndroidUtilCode's exitApp also ends the
     * process with System.exit(0).
     */
    public static void exitApp() {
        List<Activity> activities = Utils.getActivities();
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && Utils.getApp().getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
