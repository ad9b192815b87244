/*
 * Keeps a weak reference to the activity most recently created, started or resumed, so other code
 * can get the current page through getCurrentActivity without keeping that page alive. All three
 * of those lifecycle callbacks go through updateCurrentActivity. onActivityDestroyed clears the
 * reference only when the destroyed activity is the one being held. Paused, stopped and save-state
 * events change nothing.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 应用跟踪器，用于监控应用生命周期，获取当前活动页面
 *
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until the first lifecycle event; after a clear it stays non-null but its get() returns
     * null.
     */
    private WeakReference<Activity> activityRef = null;

    private void updateCurrentActivity(Activity activity) {
        // A different activity first empties the old reference, so the null check below replaces
        // it; the same activity keeps the existing reference untouched.
        if (activityRef != null && activityRef.get() != activity) {
            //清除原先的弱引用内容
            activityRef.clear();
        }

        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        updateCurrentActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityRef != null && activityRef.get() == activity) {
            //清除原先的弱引用内容
            activityRef.clear();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        updateCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        updateCurrentActivity(activity);
    }

    /**
     * 获取当前活动页面
     *
     * @return 当前活动页面，没有记录时为null
     */
    public Activity getCurrentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
