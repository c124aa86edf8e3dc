/*
 * Counts how many activities exist and how many are started, using one lifecycle callback
 * registered in onCreate, and turns those counts into app-level events for registered listeners.
 * Start and stop adjust the started count and call notifyChange, which sends onAppForeground or
 * onAppBackground only when that count moves between zero and nonzero. Destroy lowers the created
 * count and sends onAppExist when it reaches zero outside a configuration change. Each resume
 * registers the NetworkManager state receiver and each pause unregisters it. The static instance
 * is set in onCreate and read through getInstance.
 */
package cn.rongcloud.rce.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import cn.rongcloud.rce.base.assist.NetworkManager;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null until the system has called onCreate.
     */
    private static BaseApp mInstance;

    /**
     * True from the onAppForeground event until the next onAppBackground; notifyChange uses it so
     * each event is sent once per transition.
     */
    private boolean isActive;

    /**
     * Activities between onStart and onStop.
     */
    private int mActiveCount = 0;
    /**
     * Activities between onCreate and onDestroy; zero means none remain.
     */
    private int mAliveCount = 0;

    /**
     * Stays null until the first addAppActivityListener call, which is why every loop over it
     * checks for null first.
     */
    private List<AppActivityListener> mListeners;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mAliveCount ++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActiveCount ++;
                notifyChange();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                RLog.d("base app " , "onActivityResumed");
                // Runs before registerNetworkStateReceiver on every resume, so the flag is already
                // false when the receiver is registered.
                NetworkManager.getInstance().setHandleFirstEvent(false);
                // Passes the application rather than the resumed activity as the context.
                NetworkManager.getInstance().registerNetworkStateReceiver(mInstance);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                RLog.d("base app " , "onActivityPaused");
                NetworkManager.getInstance().unRegisterStateReceiver(mInstance);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When activity A opens B, B is started before A is stopped, so the count goes 1,
                // 2, 1 and never hits zero; only leaving the last visible activity drops it to 0
                // and sends onAppBackground.
                mActiveCount --;
                notifyChange();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mAliveCount --;

                // On rotation the old instance is destroyed before its replacement is created, so
                // the count briefly reaches 0; isChangingConfigurations keeps that case from
                // sending onAppExist.
                if (mListeners != null && mAliveCount == 0 && !activity.isChangingConfigurations()) {
                    for (int i = 0; i < mListeners.size(); i ++) {
                        mListeners.get(i).onAppExist();
                    }
                }
            }
        });
    }

    public static BaseApp getInstance() {
        return mInstance;
    }

    /**
     * A listener added twice is stored twice and notified twice.
     */
    public void addAppActivityListener(AppActivityListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first equal entry, and nothing happens if no listener was
     * ever added.
     */
    public void removeAppActivityListener(AppActivityListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Sends callbacks only when isActive changes, so repeated calls with the count on the same
     * side of zero do nothing.
     */
    private void notifyChange() {
        if (mActiveCount > 0) {
            if (!isActive) {
                isActive = true;
                if (mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i ++) {
                        mListeners.get(i).onAppForeground();
                    }
                }
            }
        } else {
            if (isActive) {
                isActive = false;
                if (mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i ++) {
                        mListeners.get(i).onAppBackground();
                    }
                }
            }
        }
    }

    /**
     * onAppForeground fires when the started count goes from 0 to positive, onAppBackground when
     * it returns to 0, and onAppExist when the last activity is destroyed outside a configuration
     * change.
     */
    public interface AppActivityListener {
        void onAppForeground();
        void onAppBackground();
        void onAppExist();
    }
}
