package io.rong.callkit;

import io.rong.calllib.IRongCallListener;

/** Stand-in for the IM call kit's default call listener, handed back to the call client. */
public class RongCallProxy implements IRongCallListener {
    private static final RongCallProxy INSTANCE = new RongCallProxy();

    public static RongCallProxy getInstance() {
        return INSTANCE;
    }
}
