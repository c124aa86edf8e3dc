/*
 * Holds the app-wide network state and the list of change listeners behind a single eagerly
 * created instance. registerNetworkStateReceiver registers a NetworkReceiver on the application
 * context. That receiver writes isConnected and isWifi back into this instance and calls every
 * listener in the list. Registration must happen before any state is tracked, and
 * setHandleFirstEvent has effect only once the receiver exists.
 */
package cn.rongcloud.rce.base.assist;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * The filter listens for this app-defined action as well as the system one. The receiver,
     * though, only acts on the system connectivity action.
     */
    public static final String CUSTOM_ANDROID_NET_CHANGE_ACTION = "cn.ixririo.bpm.im.CONNECTIVITY_CHANGE";

    /**
     * Public and iterated directly by NetworkReceiver. Duplicates are allowed, so a listener added
     * twice is notified twice per change.
     */
    public List<NetworkChangeListener> listeners = new ArrayList<>();
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_MOBLIE = 1;
    public static final int NET_TYPE_WIFI = 2;
    /**
     * Both flags start false and change only when the receiver processes a broadcast or a caller
     * uses the setters.
     */
    private boolean isWifi;
    private boolean isConnected;
    /**
     * 网络状态广播
     */
    private NetworkReceiver mBroadcastReceiver;

    private NetworkManager() {

    }

    public void setWifi(boolean isWifi) {
        this.isWifi = isWifi;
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
     * Does nothing if called before registerNetworkStateReceiver, because no receiver exists yet.
     */
    public void setHandleFirstEvent(boolean handleFirstEvent) {
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver.setHandleFirstEvent(handleFirstEvent);
        }
    }

    public void registerNetworkStateReceiver(Context context) {

        // The receiver is created lazily once and kept. Unregistering does not clear it, so a
        // later register reuses the same object and its first-event flag.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new NetworkReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(CUSTOM_ANDROID_NET_CHANGE_ACTION);
        filter.addAction(ANDROID_NET_CHANGE_ACTION);

        // Using the application context ties the registration to the process rather than to an
        // Activity, so the same context must be used when unregistering.
        context.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
    }

    public void unRegisterStateReceiver(Context context) {
        if (mBroadcastReceiver != null) {
            context.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    public void addNetworkChangeListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeNetworkChangeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkChangeListener {
        void onNetworkChange(int networkType);
    }
}
