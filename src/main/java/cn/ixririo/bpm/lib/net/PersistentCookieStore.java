package cn.ixririo.bpm.lib.net;

import android.content.Context;

/**
 * The portal's cookie store: the app's own store, kept in preferences.
 */
public class PersistentCookieStore extends cn.rongcloud.rce.lib.net.PersistentCookieStore {
    public PersistentCookieStore(Context context) {
        super(context);
    }
}
