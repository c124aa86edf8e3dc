package cn.rongcloud.rce.lib.model;

/**
 * The user's multi-device settings (scope "multiclient"): whether the PC client is locked from
 * the phone and whether the phone may notify the PC.
 */
public class DevicesManagerStatusInfo {
    private boolean pc_lock_screen;
    private boolean mobile_notify;

    public boolean isPcLockScreen() {
        return pc_lock_screen;
    }

    public boolean isMobileNotify() {
        return mobile_notify;
    }
}
