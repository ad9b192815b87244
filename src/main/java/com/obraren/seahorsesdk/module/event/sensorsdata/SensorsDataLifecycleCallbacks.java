/*
 * Reports a $AppStart event when an activity starts after a pause that lasted longer than the
 * timeout held by AppPauseTracker. onActivityPaused stores the time of each pause, and
 * onActivityStarted compares the current time against it. When the timeout has passed,
 * onActivityStarted also records the first day if none is stored and clears the first start flag.
 * The first such start in this callback instance sends $resume_from_background false, and later
 * ones send true.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.obraren.overseas.AndroidSystemUtils;
import com.obraren.overseas.AppPauseTracker;
import com.obraren.overseas.FirstDayStore;
import com.obraren.overseas.FirstStartStore;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：生命周期触发事件
 */
public class SensorsDataLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "SensorsDataLifecycleCallbacks";

    /**
     * Per instance; it stays false until the first $AppStart from this object has been sent.
     */
    private boolean hasStarted = false;

    private FirstDayStore firstDayCache = new FirstDayStore();
    private FirstStartStore firstStartCache = new FirstStartStore();
    private AppPauseTracker sessionCache = new AppPauseTracker();


    /**
     * Writes today's date as yyyy-MM-dd only when no first day is stored yet, so the earliest
     * recorded date is kept.
     */
    private void ensureFirstDayRecorded() {
        if (TextUtils.isEmpty(firstDayCache.getFirstDay())) {
            String now = AndroidSystemUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
            firstDayCache.setFirstDay(now);
        }
    }

    private boolean isSessionTimedOut() {
        // 当前时间不早于2000-01-01 00:00 (UTC+8)
        long resumeFromBackground = Math.max(System.currentTimeMillis(), 946656000000L);
        long activityPausedTime = sessionCache.getPausedTime();
        long sessionIntervalTime = sessionCache.getTimeout();
        // Math.abs means a stored pause time later than now also counts by its distance. For
        // example, paused at 1000, now 40000 and timeout 30000 gives 39000 > 30000, so the session
        // has timed out.
        boolean isSessionTimeOut = Math.abs(resumeFromBackground - activityPausedTime) > sessionIntervalTime;
        SdkLog.logDebug(TAG, "SessionTimeOut:" + isSessionTimeOut);
        return isSessionTimeOut;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only JSONException is caught here; other exceptions reach the caller.
        try {
            if (isSessionTimedOut()) {
                ensureFirstDayRecorded();
                if (firstStartCache.isFirstStart()) {
                    firstStartCache.setFirstStart(false);
                }
                JSONObject jsonObject = new JSONObject();
                // hasStarted is still false on the first timed-out start, so that event reports
                // false.
                jsonObject.put("$resume_from_background", hasStarted);
                SeaHorseSdk.eventsReported("$AppStart", jsonObject);
                hasStarted = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every activity pause overwrites the stored time. A switch between activities within the
        // timeout therefore finds a recent pause time and sends no new $AppStart.
        sessionCache.savePausedTime(System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
