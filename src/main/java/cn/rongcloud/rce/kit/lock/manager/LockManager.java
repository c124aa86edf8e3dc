package cn.rongcloud.rce.kit.lock.manager;

import android.content.Context;

/**
 * The app's lock, set up (init) each time the server's config has come.
 */
public class LockManager {

    private static final LockManager INSTANCE = new LockManager();

    private Context mContext;

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
