/*
 * Measures how long the app's pages stay in the foreground, starting from the first start of a
 * chosen target activity, and hands each measured span to WorkManager for upload. The lifecycle
 * callbacks keep two things up to date: a start timestamp, and a per-day count of target creations
 * stored in the SENSORS_DATA_CONST preferences. A RepeatingTimer, created on the target's first
 * start, runs UploadTask after one minute and then every three minutes. Each run enqueues an
 * UploadWorker with the elapsed seconds and today's count, then restarts timing from that moment.
 * When the last non-ignored page stops, ticks stop, an upload runs at once, and timing waits for
 * the next page start.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata.activityUsageTimeUpload;

import android.app.Activity;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.PreferenceStore;
import com.obraren.overseas.ThreadHelper;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

import java.util.Calendar;

/**
 * 统计页面处于前台的时间
 */

public class ActivityUsageTimer {

    static final String TAG = "UsageTimer";

    /**
     * UploadTask queues this after each enqueue, so the timing reset in toggleTiming happens only
     * once the upload data has been built.
     */
    private final Runnable timingRunnable = () -> onTick();
    /**
     * Null until the target activity first starts; isTimerRunning treats null as not timing, so
     * earlier stop and start callbacks do nothing.
     */
    private RepeatingTimer timer;

    /**
     * 首次时长
     */
    private static final int FIRST_DELAY_MILLIS = 60 * 1000;

    /**
     * 间隔时长
     */
    private static final int DURATION_MILLIS = 180 * 1000;

    // When the page is the last one to close, it will be uploaded immediately and the timing will be restarted.
    private boolean pendingStart;

    private final String targetActivityName;

    /**
     * Wall-clock start of the current span; 0 means no span is open, and the next non-ignored page
     * start opens one.
     */
    private long startTimeMillis = 0;

    private long elapsedMillis = 0;

    /**
     * Matched by substring against the simple class name, so any class name that merely contains
     * one of these entries is ignored.
     */
    public static final String[] IGNORED_ACTIVITIES;

    static {
        IGNORED_ACTIVITIES = new String[] {
                "OnePixelActivity",
                "OnePActivity",
                "LSActivity",
                "CSActivity",
                "Xmoss"
        };
    }

    private int activityCreateTimes;
    private int activityCreateDay;
    public static final String KEY_ALIVE_TIME = "aliveTime";
    public static final String KEY_CREATE_ACTIVITY_TIMES_TODAY = "key_create_activity_times_today";
    private PreferenceStore preferences;

    public ActivityUsageTimer(String activityName) {
        targetActivityName = activityName;
        loadDailyCounters();
    }

    private void loadDailyCounters() {
        preferences = OverseasUtils.createPreferences(SeaHorseSdk.getApplication(), "SENSORS_DATA_CONST");
        activityCreateTimes = preferences.getIntOrZero("record_activity_create_times");
        activityCreateDay = preferences.getIntOrZero("record_activity_create_date");
        // A stored day other than today's day of year resets the count only in memory; it is
        // written back on the next saveCounters.
        int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (activityCreateDay != todayDay) {
            activityCreateTimes = 0;
            activityCreateDay = todayDay;
        }
    }

    private boolean isTimerRunning() {
        return timer != null;
    }

    private void onTick() {
        toggleTiming();
    }

    private void enqueueUpload() {

        Data.Builder builder = new Data.Builder();

        // Measured before toggleTiming moves startTimeMillis; a tick 60 s after timing began
        // yields 60000 ms, which is sent as 60.
        elapsedMillis = currentElapsedMillis();

        // Passing false only rolls the count to 1 on a new day without counting a creation, so the
        // uploaded number belongs to today.
        incrementCreateCount(false);

        saveCounters();

        builder.putInt(KEY_ALIVE_TIME, getElapsedSeconds());
        builder.putInt(KEY_CREATE_ACTIVITY_TIMES_TODAY, activityCreateTimes);

        OneTimeWorkRequest uploadRequest = new OneTimeWorkRequest.Builder(UploadWorker.class)
                .setInputData(builder.build())
                .build();
        WorkManager.getInstance(SeaHorseSdk.getApplication()).enqueue(uploadRequest);
    }

    private void toggleTiming() {
        // pendingStart is set when the last page stops: startTimeMillis goes to 0, so timing
        // pauses until a page starts again. Otherwise a periodic tick restarts the span from now,
        // so each upload covers only the time since the previous one.
        if (pendingStart) {
            pendingStart = false;
            startTimeMillis = 0;
        } else {
            startTimeMillis = System.currentTimeMillis();
        }
        elapsedMillis = 0;
    }

    private void saveCounters() {
        preferences.putInt("record_activity_create_times", activityCreateTimes);
        preferences.putInt("record_activity_create_date", activityCreateDay);
    }

    private class UploadTask implements Runnable {
        @Override
        public void run() {
            enqueueUpload();
            ThreadHelper.postToMain(timingRunnable);
        }
    }

    /**
     * On a new day the count starts at 1 even when increase is false; on the same day it grows
     * only when increase is true.
     */
    private void incrementCreateCount(boolean increase) {
        int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (activityCreateDay != todayDay) {
            activityCreateTimes = 1;
            activityCreateDay = todayDay;
        } else if (increase) {
            ++activityCreateTimes;
        }
    }

    public void onActivityCreated(Activity activity) {
        if (!isTargetActivity(activity)) {
            return;
        }
        incrementCreateCount(true);
        saveCounters();
    }

    public void onActivityStopped(Activity activity, int activityCount) {
        if (!isTimerRunning()) {
            return;
        }

        // Refreshed on every stop so that an immediate upload below covers time up to this moment.
        elapsedMillis = currentElapsedMillis();

        // May be ignoredActivity stopped instead of targetActivity,
        // it is imperative to make sure that this is the targetActivity stop.
        if (activityCount == 0 && !isIgnoredActivity(activity.getClass().getSimpleName())) {
            pendingStart = true;
            // runTaskNow stops periodic ticks, runs UploadTask on this thread and marks the first
            // upload done, so the next startTimer schedules the three-minute interval rather than
            // the one-minute first delay.
            timer.runTaskNow();
        }
    }

    public void onActivityStarted(Activity activity, int count) {
        // Only the target activity creates the timer, and only once; start already clears the
        // stopped flag, so the startTimer call below schedules nothing twice.
        if (timer == null && isTargetActivity(activity)) {
            timer = new RepeatingTimer();
            timer.start(new UploadTask(), FIRST_DELAY_MILLIS, DURATION_MILLIS);
        }

        if (!isTimerRunning()) {
            return;
        }

        // A nonzero start means a span is already open, so the elapsed value is only refreshed.
        if (startTimeMillis != 0) {
            elapsedMillis = currentElapsedMillis();
        } else {
            // Non-targetActivity may trigger activity started, as long as it is not on the exclusion list, it will be counted into the total time.
            if (!isIgnoredActivity(activity.getClass().getSimpleName())) {
                startTimeMillis = System.currentTimeMillis();
                if (timer != null) {
                    // This reschedules ticks only if runTaskNow stopped the timer; otherwise
                    // startTimer changes nothing.
                    timer.startTimer();
                }
            }
        }
    }

    private int getElapsedSeconds() {
        // Integer division truncates, so 59999 ms becomes 59.
        return (int)(elapsedMillis / 1000);
    }

    private boolean isIgnoredActivity(String name) {
        for (String ignoredActivityName : IGNORED_ACTIVITIES) {
            if (name.contains(ignoredActivityName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTargetActivity(Activity activity) {
        return activity.getClass().getCanonicalName().equals(targetActivityName);
    }

    private long currentElapsedMillis() {
        return System.currentTimeMillis() - startTimeMillis;
    }
}
