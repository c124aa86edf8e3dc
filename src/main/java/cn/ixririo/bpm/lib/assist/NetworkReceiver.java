/*
 * Turns connectivity broadcasts into updates of the NetworkManager singleton and calls to its
 * listeners. The first intent received is dropped unless setHandleFirstEvent(true) ran before it.
 * After that, each system connectivity intent reads the active network and reports mobile, Wi-Fi
 * or none.
 */
package cn.ixririo.bpm.lib.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {

    private boolean handleFirstEvent = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action, including the custom one, uses up this skip, and the flag then stays true
        // for every later intent.
        if (!handleFirstEvent) {
            handleFirstEvent = true;
            return;
        }
        String action = intent.getAction();
        // The custom action is registered too, but its intents never enter this branch.
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A missing network info or an unavailable network is reported as NET_TYPE_NONE with
            // connected set to false.
            if (info != null && info.isAvailable()) {
                int type = info.getType();
                NetworkManager.getInstance().setConnected(true);
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        NetworkManager.getInstance().setWifi(false);
                        // Listeners run on the thread that delivers the broadcast, in the order
                        // they were added.
                        for (NetworkManager.NetworkChangeListener listener : NetworkManager.getInstance().listeners) {
                            listener.onNetworkChange(NetworkManager.NET_TYPE_MOBLIE);
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        NetworkManager.getInstance().setWifi(true);
                        for (NetworkManager.NetworkChangeListener listener : NetworkManager.getInstance().listeners) {
                            listener.onNetworkChange(NetworkManager.NET_TYPE_WIFI);
                        }
                        break;
                    // Other network types mark the state as connected, leave isWifi unchanged and
                    // notify no listener.
                    default:
                        break;
                }
            } else {
                NetworkManager.getInstance().setConnected(false);
                for (NetworkManager.NetworkChangeListener listener : NetworkManager.getInstance().listeners) {
                    listener.onNetworkChange(NetworkManager.NET_TYPE_NONE);
                }
            }
        }
    }

    public void setHandleFirstEvent(boolean handleFirstEvent) {
        this.handleFirstEvent = handleFirstEvent;
    }
}
