/*
 * Wraps the AMap location client in a singleton to take one high-accuracy fix for sign-in.
 * initClient must run first; it creates the client and attaches the internal listener, and without
 * it startLocationForSignIn does nothing. startLocationForSignIn records the caller's listener,
 * applies sign-in options and restarts location. The SDK result arrives in mAMapLocationListener,
 * which forwards it with a success flag. destroyLocationClient releases the client, so initClient
 * is needed again before further use.
 */
package cn.rongcloud.rce.base.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.rong.common.RLog;

public class MyLocationManager {

    private AMapLocationClient mLocationClient = null;
    private MyLocationChangeListener mMyLocationChangeListener;
    private static MyLocationManager mInstance = new MyLocationManager();

    private MyLocationManager() {
    }

    public static MyLocationManager getInstance() {
        return mInstance;
    }

    public void initClient(Context context) {
        //初始化Client
        mLocationClient = new AMapLocationClient(context);
        // mAMapLocationListener is a field initializer and runs during construction, so it already
        // exists when this is called.
        mLocationClient.setLocationListener(mAMapLocationListener);
    }

    public void startLocationForSignIn(MyLocationChangeListener listener) {
        // Replaces any earlier listener, so only the most recent caller receives results.
        setMyLocationChangeListener(listener);
        //设置定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //获取最近3s内精度最高的一次定位结果：
        //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。
        // 如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会
        mLocationOption.setOnceLocationLatest(true);

        // 设置定位参数
        if (mLocationClient != null) {
            // The options go on before the stop and start, so the restarted request runs under
            // these sign-in settings.
            mLocationClient.setLocationOption(mLocationOption);
            // 停止定位
            mLocationClient.stopLocation();
            // 启动定位
            mLocationClient.startLocation();
        }
    }

    private void setMyLocationChangeListener(MyLocationChangeListener myLocationChangeListener) {
        mMyLocationChangeListener = myLocationChangeListener;
    }


    /**
     * Keeps the client and the listener, so startLocationForSignIn can be called again without
     * initClient.
     */
    public void stopLocation() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void destroyLocationClient() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            // Clearing the field turns later start and stop calls into no-ops until initClient
            // builds a new client.
            mLocationClient = null;
        }
    }

    //定位信息回调
    public interface MyLocationChangeListener {
        void onMyLocationChanged(boolean isSuccess, AMapLocation mAMapLocation);
    }

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // The AMap SDK uses error code 0 for a successful fix; any other code is passed on
                // as a failure and logged with its info.
                if (amapLocation.getErrorCode() == 0) {
                    mMyLocationChangeListener.onMyLocationChanged(true, amapLocation);
                } else {
                    mMyLocationChangeListener.onMyLocationChanged(false, amapLocation);
                    RLog.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            } else {
                // A null result is reported as a failure with a null location, so the listener
                // must handle a null argument.
                mMyLocationChangeListener.onMyLocationChanged(false, amapLocation);
            }
        }
    };
}
