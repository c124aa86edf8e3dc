/*
 * Holds the app-wide network state and listener list that NetworkReceiver feeds. Registering the
 * receiver on the application context routes both the system and the custom connectivity actions
 * to it. The receiver then writes isWifi and isConnected and calls each listener with a NET_TYPE
 * value. Both flags stay false until the receiver handles a broadcast.
 */
package cn.ixririo.bpm.lib.assist;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();
    
    public static final int NET_TYPE_NONE = 0;

    public static final int NET_TYPE_MOBLIE = 1;

    public static final int NET_TYPE_WIFI = 2;

    private boolean isWifi;
    
    private boolean isConnected;

    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final String CUSTOM_ANDROID_NET_CHANGE_ACTION = "cn.ixririo.bpm.im.CONNECTIVITY_CHANGE";


    /**
     * The receiver iterates this list directly with a for-each loop, so a listener must not add or
     * remove listeners inside onNetworkChange. Duplicates are kept and are called once per entry.
     */
    public List<NetworkChangeListener> listeners = new ArrayList<>();
    private NetworkReceiver mBroadcastReceiver;

    private NetworkManager() {

    }


    public void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * Takes effect only after registerNetworkStateReceiver has created the receiver; an earlier
     * call is dropped.
     */
    public void setHandleFirstEvent(boolean handleFirstEvent) {
        if (mBroadcastReceiver != null)
            mBroadcastReceiver.setHandleFirstEvent(handleFirstEvent);
    }

    public void registerNetworkStateReceiver(Context context) {
        // The receiver is kept across unregister. After re-registration its first-event flag is
        // therefore already true, and no broadcast is skipped.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new NetworkReceiver();
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(CUSTOM_ANDROID_NET_CHANGE_ACTION);
        filter.addAction(ANDROID_NET_CHANGE_ACTION);
        context.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
    }

    public void unRegisterStateReceiver(Context context) {
        if (mBroadcastReceiver != null)
            context.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
    }

    public interface NetworkChangeListener {
        void onNetworkChange(int networkType);
    }

    public void addNetworkChangeListener(NetworkManager.NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeNetworkChangeListener(NetworkManager.NetworkChangeListener listener) {
        listeners.remove(listener);
    }
}
