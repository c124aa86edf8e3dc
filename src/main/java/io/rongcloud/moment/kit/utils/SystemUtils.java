/*
 * Small Android helpers for the moments kit: one shows a short toast, and the other checks whether
 * the device has an active network that is connected.
 */
package io.rongcloud.moment.kit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Device helpers of the moments kit.
 */
public class SystemUtils {

    public static void showMomentToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as offline both when there is no connectivity service and when there
        // is no active network.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
