/*
 * Background job that turns the data enqueued by ActivityUsageTimer into an app_heartbeat_front
 * event carrying stay_time and create_sort_today.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata.activityUsageTimeUpload;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obraren.seahorsesdk.core.SeaHorseSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadWorker extends Worker {

    public UploadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    private void uploadActivityHeartbeat(int seconds, int activityCreateTimes) {

        JSONObject eventData = new JSONObject();
        // If a put throws, the event is not reported, yet doWork still returns success.
        try {
            eventData.put("stay_time", seconds);
            eventData.put("create_sort_today", activityCreateTimes);
            SeaHorseSdk.getEventsReportedApi().eventsReported("app_heartbeat_front", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        // The -1 default marks a request without an alive time, which fails instead of reporting;
        // a missing count falls back to 0.
        int seconds = getInputData().getInt(ActivityUsageTimer.KEY_ALIVE_TIME, -1);
        int times = getInputData().getInt(ActivityUsageTimer.KEY_CREATE_ACTIVITY_TIMES_TODAY, 0);

        if (seconds < 0) {
            return Result.failure();
        }

        uploadActivityHeartbeat(seconds, times);
        return Result.success();
    }

}
