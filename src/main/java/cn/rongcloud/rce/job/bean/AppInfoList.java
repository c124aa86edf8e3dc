/*
 * Wraps the subscribed-app list; the getter returns the field as is, null until set.
 */
package cn.rongcloud.rce.job.bean;

import java.util.List;

/**
 * The answer of /apps/subscriptions/apps.
 */
public class AppInfoList {
    private List<AppInfo> appInfoList;

    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }
}
