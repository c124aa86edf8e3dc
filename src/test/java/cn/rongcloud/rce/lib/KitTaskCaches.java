package cn.rongcloud.rce.lib;

/**
 * For the kit's tests: forgets the staff and groups that the user and group tasks keep in memory,
 * as a logout does, since earlier tests in the same process may have filled them from other data.
 */
public final class KitTaskCaches {
    private KitTaskCaches() {
    }

    public static void forget() {
        UserTask.getInstance().onLogout();
        GroupTask.getInstance().onLogout();
    }
}
