/*
 * Tracks every live activity of the application in creation order and forwards create, start,
 * resume, pause and stop events to listeners registered for each event type. After init registers
 * the shared instance with the Application, onActivityCreated appends each new activity to
 * mActivityStack and onActivityDestroyed removes it. Lookups such as getCurrentActivity and
 * getActivity therefore see exactly the activities created and not yet destroyed. Five separate
 * lists hold the listeners; release unregisters from the Application and empties all five, but
 * leaves the activity list as it is.
 */
package cn.rongcloud.rce.base.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.rongcloud.rce.lib.log.RceLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityLifecycleManager.class.getSimpleName();
    private Application mApplication;
    /**
     * Ordered oldest first by creation, not by which activity is in front; an entry stays from
     * onActivityCreated until onActivityDestroyed, even while its activity is stopped.
     */
    private List<Activity> mActivityStack = new LinkedList<Activity>();
    private List<IActivityCreateCallback> mActivityCreateCallbacks = new ArrayList<>();
    private List<IActivityStartCallback> mActivityStartCallbacks = new ArrayList<>();
    private List<IActivityResumeCallback> mActivityResumeCallbacks = new ArrayList<>();
    private List<IActivityPauseCallback> mActivityPauseCallbacks = new ArrayList<>();
    private List<IActivityStoppedCallback> mActivityStoppedCallbacks = new ArrayList<>();

    public interface IActivityCreateCallback {
        void onActivityCreate(Activity activity);
    }

    public interface IActivityStartCallback {
        void onActivityStart(Activity activity);
    }

    public interface IActivityResumeCallback {
        void onActivityResume(Activity activity);
    }

    public interface IActivityPauseCallback {
        void onActivityPause(Activity activity);
    }

    public interface IActivityStoppedCallback {
        void onActivityStopped(Activity activity);
    }

    /**
     * Holder-class idiom: INSTANCE is built the first time getInstance is called, and class
     * initialization guarantees it is built only once.
     */
    public static ActivityLifecycleManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }

    public void init(Context context) {
        mApplication = (Application) context.getApplicationContext();
        // Unregistering first means a repeated init still leaves a single registration, so each
        // lifecycle event is dispatched once.
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns the last-created activity still alive, or null when none exist; with [A, B] tracked
     * it returns B even if A has been brought back to the front.
     */
    public Activity getCurrentActivity() {
        Activity topActivity = null;
        if (mActivityStack.size() > 0) {
            topActivity = mActivityStack.get(mActivityStack.size() - 1);
        }
        return topActivity;
    }

    public Activity getPreviousActivity() {
        if (mActivityStack.size() > 1) {
            return mActivityStack.get(mActivityStack.size() - 2);
        }
        return null;
    }

    /**
     * Finishes every tracked activity, the last one included, but only when two or more are alive.
     * finish only requests closing, so the list shrinks later as onActivityDestroyed runs for each
     * one.
     */
    public void removeAllActivity() {
        // 不超过1个Activity无需删除
        if (mActivityStack.size() <= 1)
            return;

        for (Activity activity : mActivityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Returns the internal list itself, so callers see later additions and removals, and any
     * change they make alters the tracking.
     */
    public List<Activity> getActivities() {
        return mActivityStack;
    }

    public <T extends Activity> T getActivity(Class<T> activityClass) {
        for (Activity activity : mActivityStack) {
            // Exact class match, so an instance of a subclass of activityClass is not returned;
            // the oldest matching activity wins.
            if (activity.getClass() == activityClass) {
                return (T) activity;
            }
        }
        return null;
    }

    public <T extends Activity> T getActivityByName(String activitySimpleName) {
        for (Activity activity : mActivityStack) {
            // Matches the simple name only, so same-named activities in different packages are not
            // told apart; the oldest match is returned, and the unchecked cast fails at the caller
            // if T does not fit.
            if (activity.getClass().getSimpleName().equals(activitySimpleName)) {
                return (T) activity;
            }
        }
        return null;
    }

    public void release() {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        clearActivityCreateCallback();
        clearActivityStartCallback();
        clearActivityResumeCallback();
        clearActivityPauseCallback();
        clearActivityStoppedCallback();
    }

    public void registerActivityCreateCallback(IActivityCreateCallback callback) {
        // A callback already present by equals is not added again, so it fires once per event; the
        // resume, pause and stopped lists follow the same rule.
        if (!mActivityCreateCallbacks.contains(callback)) {
            mActivityCreateCallbacks.add(callback);
        } else {
            RceLog.d(TAG, callback + " is already registered here.");
        }
    }

    public void unRegisterActivityCreateCallback(IActivityCreateCallback callback) {
        mActivityCreateCallbacks.remove(callback);
    }

    public void clearActivityCreateCallback() {
        mActivityCreateCallbacks.clear();
    }

    public void registerActivityStartCallback(IActivityStartCallback callback) {
        // This list accepts the same callback more than once, and each copy is called on every
        // start event; each unRegister call removes only the first copy.
        mActivityStartCallbacks.add(callback);
    }

    public void unRegisterActivityStartCallback(IActivityStartCallback callback) {
        mActivityStartCallbacks.remove(callback);
    }

    public void clearActivityStartCallback() {
        mActivityStartCallbacks.clear();
    }

    public void registerActivityResumeCallback(IActivityResumeCallback callback) {
        if (!mActivityResumeCallbacks.contains(callback)) {
            mActivityResumeCallbacks.add(callback);
        } else {
            RceLog.d(TAG, callback + " is already registered here.");
        }
    }

    public void unRegisterActivityResumeCallback(IActivityResumeCallback callback) {
        mActivityResumeCallbacks.remove(callback);
    }

    public void clearActivityResumeCallback() {
        mActivityResumeCallbacks.clear();
    }

    public void registerActivityPauseCallback(IActivityPauseCallback callback) {
        if (!mActivityPauseCallbacks.contains(callback)) {
            mActivityPauseCallbacks.add(callback);
        } else {
            RceLog.d(TAG, callback + " is already registered here.");
        }
    }

    public void unRegisterActivityPauseCallback(IActivityPauseCallback callback) {
        mActivityPauseCallbacks.remove(callback);
    }

    public void clearActivityPauseCallback() {
        mActivityPauseCallbacks.clear();
    }

    public void registerActivityStoppedCallback(IActivityStoppedCallback callback) {
        if (!mActivityStoppedCallbacks.contains(callback)) {
            mActivityStoppedCallbacks.add(callback);
        } else {
            RceLog.d(TAG, callback + " is already registered here.");
        }
    }

    public void unRegisterActivityStoppedCallback(IActivityStoppedCallback callback) {
        mActivityStoppedCallbacks.remove(callback);
    }

    public void clearActivityStoppedCallback() {
        mActivityStoppedCallbacks.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        RceLog.d(TAG, " add activity name : " + activity.getClass().getSimpleName());
        // Appended before the callbacks run, so a create callback that calls getCurrentActivity
        // already receives this activity.
        mActivityStack.add(activity);
        for (IActivityCreateCallback callback : mActivityCreateCallbacks) {
            callback.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IActivityStartCallback callback : mActivityStartCallbacks) {
            callback.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IActivityResumeCallback callback : mActivityResumeCallbacks) {
            callback.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IActivityPauseCallback callback : mActivityPauseCallbacks) {
            callback.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IActivityStoppedCallback callback : mActivityStoppedCallbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        RceLog.d(TAG, " remove activity name : " + activity.getClass().getSimpleName());
        mActivityStack.remove(activity);
    }

    /**
     * 除主页面外，删除其它所有的页面
     */
    public void removeAllActivityWithoutMain() {
        // 不超过1个Activity无需删除
        if (mActivityStack.size() <= 1)
            return;

        for (Activity activity : mActivityStack) {
            // Finishes every activity except the one whose component class name equals the fixed
            // main-screen class name; as in removeAllActivity, nothing happens while at most one
            // activity is alive.
            if (activity != null && !activity.getComponentName().getClassName().equals("cn.rongcloud.rce.kit.ui.MainActivity")) {
                activity.finish();
            }
        }
    }
}
