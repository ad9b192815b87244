package com.obraren.seahorsesdk.module.event.sensorsdata.activityUsageTimeUpload;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.PreferenceStore;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

class RepeatingTimer {

    private static final int MSG_RESTART = 0; // Restart the multi-stage timing
    private static final int MSG_SCHEDULE_FIRST = 1; // Add the first time upload task to the message queue
    private static final int MSG_SCHEDULE_REPEAT = 2; // Add the subsequent upload tasks to the message queue
    private static final int MSG_TICK = 3; // Execute the upload task

    @SuppressLint("HandlerLeak")
    private class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESTART: {
                    removeMessages(MSG_TICK);
                    sendEmptyMessageDelayed(MSG_TICK, durationMillis);
                }
                break;
                case MSG_SCHEDULE_FIRST: {
                    Message newMessage = Message.obtain();
                    newMessage.what = MSG_TICK;
                    // Record the upload time of the first time
                    newMessage.arg1 = (int)firstDelayMillis;
                    sendMessageDelayed(newMessage, firstDelayMillis);
                }
                break;
                case MSG_SCHEDULE_REPEAT: {
                    sendEmptyMessageDelayed(MSG_TICK, durationMillis);
                }
                break;
                case MSG_TICK: {
                    task.run();
                    // After the first upload, mark the flag and add the following upload tasks to the message queue.
                    if (msg.arg1 == firstDelayMillis) {
                        markFirstUploadDone();
                    }
                    sendEmptyMessageDelayed(MSG_TICK, durationMillis);
                }
                break;
            }
        }
    }

    private Handler handler = new TimerHandler();
    private Runnable task;
    private long firstDelayMillis;
    private long durationMillis;
    private PreferenceStore preferences;
    private boolean hasUploadedFirstTime;
    private boolean stopped;

    public RepeatingTimer() {
        preferences = OverseasUtils.createPreferences(SeaHorseSdk.getApplication(), "SENSORS_DATA_CONST");
        hasUploadedFirstTime = preferences.getBoolean("has_upload_alive_times_first_time", false);
        stopped = true;
    }

    private void markFirstUploadDone() {
        hasUploadedFirstTime = true;
        preferences.putBoolean("has_upload_alive_times_first_time", true);
    }

    void start(Runnable task, long firstDelayMillis, long durationMillis) {
        this.task = task;
        this.firstDelayMillis = firstDelayMillis;
        this.durationMillis = durationMillis;
        startTimer();
    }

    void stop() {
        // All subsequent messages will be removed, and upload tasks will be stopped.
        handler.removeMessages(MSG_TICK);
        stopped = true;
    }

    void runTaskNow() {
        stop();
        task.run();
        if (!hasUploadedFirstTime) {
            markFirstUploadDone();
        }
    }

    void startTimer() {
        if (stopped) {
            // If upload tasks are stopped, re-schedule the tasks in the message queue
            if (!hasUploadedFirstTime) {
                handler.sendEmptyMessage(MSG_SCHEDULE_FIRST);
            } else {
                handler.sendEmptyMessage(MSG_SCHEDULE_REPEAT);
            }
        }
        stopped = false;
    }
}
