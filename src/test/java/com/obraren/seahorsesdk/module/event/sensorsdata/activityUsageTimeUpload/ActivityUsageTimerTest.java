/*
 * Each test builds a timer for UnityPlayerActivity's class name and calls onActivityCreated, then
 * onActivityStarted with 1. It then moves the main looper's clock forward. The heartbeat is
 * tracked as app_heartbeat_front, with stay_time in whole seconds and create_sort_today, and a
 * test waits for it with awaitTracked.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata.activityUsageTimeUpload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.AppTestBase;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The foreground heartbeat, driven by a caller's lifecycle calls. The timer's package is
 * instrumented so that its clock is the looper's, which the tests move on.
 */
@Config(instrumentedPackages = "com.obraren.seahorsesdk.module.event.sensorsdata.activityUsageTimeUpload")
public class ActivityUsageTimerTest extends AppTestBase {

    @Test
    public void firstMinuteInFrontUploadsSixtySeconds() {
        UnityPlayerActivity activity = startUnity();
        ActivityUsageTimer timer = new ActivityUsageTimer(UnityPlayerActivity.class.getCanonicalName());
        timer.onActivityCreated(activity);
        timer.onActivityStarted(activity, 1);

        // Idling the main looper for 60 seconds lets the timer's one-minute beat fire, which is
        // why stay_time is 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        String beat = awaitTracked("track app_heartbeat_front");
        // The trailing comma after 60 keeps a larger value such as 600 from matching the check.
        assertTrue(beat, beat.contains("\"stay_time\":60,") && beat.contains("\"create_sort_today\":1"));
    }

    @Test
    public void leavingTheAppUploadsTheTimeSoFar() {
        UnityPlayerActivity activity = startUnity();
        ActivityUsageTimer timer = new ActivityUsageTimer(UnityPlayerActivity.class.getCanonicalName());
        timer.onActivityCreated(activity);
        timer.onActivityStarted(activity, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // Stopping after 20 seconds uploads the partial 20 seconds at once, before any minute beat
        // would fire.
        timer.onActivityStopped(activity, 0);

        String beat = awaitTracked("track app_heartbeat_front");
        assertTrue(beat, beat.contains("\"stay_time\":20,") && beat.contains("\"create_sort_today\":1"));
    }
}
