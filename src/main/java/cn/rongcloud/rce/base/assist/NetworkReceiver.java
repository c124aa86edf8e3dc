/*
 * Broadcast receiver that turns system connectivity broadcasts into NetworkManager state. It
 * discards the first broadcast it sees unless told otherwise. After that, it queries
 * ConnectivityManager for the active network and updates the singleton's isConnected and isWifi
 * flags. It then notifies each registered listener with a NET_TYPE_ constant.
 */
package cn.rongcloud.rce.base.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * False means the next broadcast is skipped; NetworkManager.setHandleFirstEvent(true) turns
     * that skip off.
     */
    private boolean handleFirstEvent = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The system connectivity broadcast is sticky, so registering usually delivers the current
        // state at once. This gate swallows that first delivery, whatever its action, and then
        // lets every later one through.
        if (!handleFirstEvent) {
            handleFirstEvent = true;
            return;
        }

        String action = intent.getAction();

        // Any other action, including NetworkManager's custom one, falls through without touching
        // state or listeners.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager mManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mManager.getActiveNetworkInfo();

            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                int networkType = mNetworkInfo.getType();

                NetworkManager.getInstance().setConnected(true);

                // Connected is already set true here. A network type that is neither Wi-Fi nor
                // mobile leaves isWifi unchanged and notifies no listener.
                switch (networkType) {
                    case ConnectivityManager.TYPE_WIFI:
                        NetworkManager.getInstance().setWifi(true);
                        for (NetworkManager.NetworkChangeListener networkChangeListener : NetworkManager.getInstance().listeners) {
                            networkChangeListener.onNetworkChange(NetworkManager.NET_TYPE_WIFI);
                        }
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        NetworkManager.getInstance().setWifi(false);
                        for (NetworkManager.NetworkChangeListener networkChangeListener : NetworkManager.getInstance().listeners) {
                            networkChangeListener.onNetworkChange(NetworkManager.NET_TYPE_MOBLIE);
                        }
                        break;
                }
            } else {
                // isWifi keeps its last value when disconnected, so callers should check
                // isConnected first.
                NetworkManager.getInstance().setConnected(false);
                for (NetworkManager.NetworkChangeListener networkChangeListener : NetworkManager.getInstance().listeners) {
                    networkChangeListener.onNetworkChange(NetworkManager.NET_TYPE_NONE);
                }
            }

        }
    }

    public void setHandleFirstEvent(boolean handleFirstEvent) {
        this.handleFirstEvent = handleFirstEvent;
    }
}
