package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.amap.PlaceServer;

/**
 * Stand-in for the location SDK's client (it locates through an online service): it reads the
 * newest fix of the providers enabled in Android's LocationManager, which the host sets, and looks
 * up the nearest known place for its address at the stand-in server's
 * GET /api/places/nearest (see stubs.amap.PlaceServer; with no server the address stays empty).
 * Each result comes to the listener on the main thread, once or every interval as the option says,
 * until stopLocation. Without a location permission the result is error 12, without a fix 13.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final int TYPE_GPS = 1;
    private static final int TYPE_NETWORK = 5;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    /** Counts the starts and stops, so that a result of an earlier run is dropped. */
    private int run;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        final int thisRun = run;
        main.post(new Runnable() {
            @Override
            public void run() {
                locate(thisRun);
            }
        });
    }

    public void stopLocation() {
        started = false;
        run++;
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate(final int thisRun) {
        if (!started || thisRun != run) {
            return;
        }
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deliver(thisRun, new AMapLocation(ERROR_NO_PERMISSION, "no location permission"));
            return;
        }
        Location fix = newestFix();
        if (fix == null) {
            deliver(thisRun, new AMapLocation(ERROR_NO_FIX, "no location fix"));
            return;
        }
        final AMapLocation location = new AMapLocation(fix,
                LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TYPE_GPS : TYPE_NETWORK);
        if (!option.needAddress) {
            deliver(thisRun, location);
            return;
        }
        final int timeout = (int) option.httpTimeOut;
        PlaceServer.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                lookUpPlace(location, timeout);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(thisRun, location);
                    }
                });
            }
        });
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private Location newestFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    private void lookUpPlace(AMapLocation location, int timeout) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("lat", String.valueOf(location.getLatitude()));
        query.put("lng", String.valueOf(location.getLongitude()));
        try {
            JSONObject place = PlaceServer.get(context, "nearest", query, timeout);
            location.setPlace(place.optString("name"), place.optString("address"), place.optString("province"),
                    place.optString("city"), place.optString("district"), place.optString("street"));
        } catch (Exception e) {
            // No server or no place: the fix keeps an empty address.
        }
    }

    private void deliver(int thisRun, AMapLocation location) {
        if (!started || thisRun != run) {
            return;
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
        if (option.onceLocation) {
            started = false;
        } else {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locate(thisRun);
                }
            }, option.interval);
        }
    }
}
