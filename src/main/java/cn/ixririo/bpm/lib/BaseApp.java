/*
 * Tracks the app's activities through lifecycle callbacks registered in onCreate and turns them
 * into app-level foreground, background and exit events for the registered AppActivityListeners.
 * Two counters drive these events, one for started-but-not-stopped and one for
 * created-but-not-destroyed activities, and isActive stops foreground and background from
 * repeating. The same callbacks register NetworkManager's receiver on each activity resume and
 * unregister it on each pause. getInstance returns this object from onCreate on.
 */
package cn.ixririo.bpm.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.ixririo.bpm.lib.assist.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends MultiDexApplication {
    private static BaseApp mInstance;
    /**
     * Started minus stopped activities; above zero means some activity is visible.
     */
    private int mActiveCount = 0;
    /**
     * Created minus destroyed activities; its return to zero drives the exit event.
     */
    private int mAliveCount = 0;
    private boolean isActive;
    private List<AppActivityListener> mListeners;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                mAliveCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActiveCount++;
                notifyChange();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("base app ", "onActivityResumed");
                // Runs every time any activity resumes and is paired with the unregister in
                // onActivityPaused, so the receiver follows whichever activity is in front.
                NetworkManager.getInstance().setHandleFirstEvent(false);
                NetworkManager.getInstance().registerNetworkStateReceiver(mInstance);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d("base app ", "onActivityPaused");
                NetworkManager.getInstance().unRegisterStateReceiver(mInstance);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActiveCount--;
                notifyChange();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mAliveCount--;
                if (mListeners != null) {
                    // Exit is reported only when the last created activity is destroyed and is not
                    // being recreated for a configuration change.
                    if (mAliveCount == 0 && !activity.isChangingConfigurations()) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onAppExist();
                        }
                    }
                }
            }
        });
    }

    public static BaseApp getInstance() {
        return mInstance;
    }

    /**
     * The list is created on the first add; a listener added twice stays in twice and is called
     * twice.
     */
    public void addAppActivityListener(AppActivityListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(listener);
    }

    public void removeAppActivityListener(AppActivityListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Fires only when the state changes. Moving from activity A to B starts B before A stops, so
     * mActiveCount goes 1, 2, 1 and no event fires; leaving the last visible activity takes it
     * from 1 to 0, and onAppBackground fires once.
     */
    private void notifyChange() {
        if (mActiveCount > 0) {
            if (!isActive) {
                isActive = true;
                if (mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onAppForeground();
                    }
                }
            }
        } else {
            if (isActive) {
                isActive = false;
                if (mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onAppBackground();
                    }
                }
            }
        }
    }

    /**
     * Called from the lifecycle callbacks on the main thread: onAppForeground when the started
     * count leaves zero, onAppBackground when it returns to zero, and onAppExist when the last
     * created activity is destroyed outside a configuration change.
     */
    public interface AppActivityListener {
        void onAppBackground();

        void onAppExist();

        void onAppForeground();
    }

}
