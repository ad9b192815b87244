/*
 * Wraps an AdListener: each ad lifecycle callback goes first to the delegate and is then reported
 * through SeaHorseSdk.eventsReported as a JSON event. Every event carries the common fields from
 * buildEventParams, read from the last loaded AdSource, plus a take duration measured from one of
 * three stored timestamps. The request start must be set before loading. onAdLoaded stores the
 * source and the load time, onAdFinished stores the impression time, and onAdClose clears the
 * source.
 */
package com.obraren.overseas;

import android.content.Context;
import android.os.SystemClock;

import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.ad.AdListener;
import com.obraren.seahorsesdk.module.ad.AdSource;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装并上报广告事件
 */
public final class AdEventReporter implements AdListener {
    /**
     * Receives every callback before the matching event is reported, so an exception thrown by the
     * delegate skips that report.
     */
    private AdListener delegate;
    /**
     * Set in onAdLoaded and cleared after the close event is built, so events after a close carry
     * empty source fields and an ecpm of 0.
     */
    private AdSource currentSource;
    private String sessionId;
    private int adType; // 广告类型
    /**
     * Wall-clock millis that stay 0 until setRequestStartTime is called; in that case a load
     * event's take is the whole current epoch time.
     */
    private long requestStartTime;
    private long loadedTime;
    private long impressionTime;
    /**
     * Cleared on the first onAdClicked, so later clicks still reach the delegate but only the
     * first one is reported.
     */
    private boolean firstClick = true;   // 只触发一次

    public AdEventReporter(AdListener delegate, int adType) {
        this.delegate = delegate;
        this.adType = adType;
        this.sessionId = generateSessionId(SeaHorseSdk.getApplication());
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onAdClicked() {
        delegate.onAdClicked();

        if (firstClick) {
            firstClick = false;
            JSONObject json = buildEventParams();
            try {
                // Time from impression to first click; if onAdFinished has not run, impressionTime
                // is 0 and this is the current epoch time.
                json.put("take", System.currentTimeMillis() - impressionTime);
            } catch (JSONException e) {
            }
            SeaHorseSdk.eventsReported("Shark_ad_click", json);
        }
    }

    @Override
    public void onAdClose() {
        delegate.onAdClose();

        JSONObject json = buildEventParams();
        try {
            json.put("take", System.currentTimeMillis() - impressionTime);
        } catch (JSONException e) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_close", json);

        currentSource = null;
    }

    @Override
    public void onAdFinished() {
        delegate.onAdFinished();

        // Stored before the event is built so that later click, close and reward events measure
        // from this impression.
        this.impressionTime = System.currentTimeMillis();
        JSONObject json = buildEventParams();
        try {
            json.put("take", impressionTime - loadedTime);
            json.put("result_code", 200);
            json.put("result_info", "");
        } catch (JSONException e) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_impression", json);
    }

    @Override
    public void onAdLoadFailed(String code, String errorMsg) {
        delegate.onAdLoadFailed(code, errorMsg);

        JSONObject json = buildEventParams();
        try {
            // code must parse as a decimal int, for example "509" gives 509; only JSONException is
            // caught below.
            int result_code = Integer.valueOf(code);

            json.put("take", System.currentTimeMillis() - requestStartTime);
            json.put("result_code", result_code);
            json.put("result_info", errorMsg);
        } catch (JSONException e) {
        }

        // Same event name as a successful load; result_code tells this failure apart from the 200
        // sent by onAdLoaded.
        SeaHorseSdk.eventsReported("Shark_ad_source_request", json);
    }

    @Override
    public void onAdLoaded(AdSource source) {
        // Stored before the delegate call and before params are built, so this event already
        // carries the loaded source's unit, format, network and revenue.
        currentSource = source;

        this.loadedTime = System.currentTimeMillis();
        delegate.onAdLoaded(source);

        JSONObject json = buildEventParams();
        try {
            json.put("take", loadedTime - requestStartTime);
            json.put("result_code", 200);
            json.put("result_info", "");
        } catch (JSONException e) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_source_request", json);
    }

    @Override
    public void onAdRewarded() {
        delegate.onAdRewarded();

        JSONObject json = buildEventParams();
        try {
            json.put("take", System.currentTimeMillis() - impressionTime);
        } catch (JSONException e) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_rewarded", json);
    }

    @Override
    public void onAdShowFailed(String code, String errorMsg) {
        delegate.onAdShowFailed(code, errorMsg);

        JSONObject json = buildEventParams();
        try {
            int result_code = Integer.valueOf(code);

            json.put("take", System.currentTimeMillis() - loadedTime);
            json.put("result_code", result_code);
            json.put("result_info", errorMsg);
        } catch (JSONException e) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_impression", json);
    }

    private JSONObject buildEventParams() {
        // 上报事件的公共参数：广告平台、广告类型、广告位、广告源及 cpm 值
        JSONObject json = new JSONObject();
        // Each source field falls back to "" (ecpm to 0) when currentSource or the getter result
        // is null. Only the low 16 bits of adType are mapped: 65544 is 0x10008, masks to 8 and
        // maps to 7. A JSONException keeps the fields put so far.
        try {
            json.put("ad_mediation", "ironsource");
            /*******广告类型*************/
            json.put("ad_type", mapAdType(adType & 0xFFFF));
            /*******广告位id*************/
            json.put("ad_placement_id", currentSource == null || currentSource.getAdUnit() == null ? "" : currentSource.getAdUnit());
            /*******广告类型名称*************/
            // 获取广告格式，如 banner/mrec/inter
            json.put("ad_type_name", currentSource == null || currentSource.getAdFormat() == null ? "" : currentSource.getAdFormat());
            /*******广告源名称*************/
            json.put("ad_source", currentSource == null || currentSource.getNetworkName() == null ? "" : currentSource.getNetworkName());
            /*******广告源id*************/
            json.put("ad_source_id", "");
            /*******广告位名称*************/
            json.put("ad_placement_name", currentSource == null || currentSource.getPlacement() == null ? "" : currentSource.getPlacement());
            /*******cpm值*************/
            json.put("ad_ecpm_number", currentSource == null ? 0 : currentSource.getAdRevenue());

        } catch (JSONException e) {
        }
        return json;
    }

    private String generateSessionId(Context context) {
        String android_id = OverseasUtils.getAndroidId(context);
        //获取UUID
        String uuid = UUID.randomUUID().toString();
        //获取系统时间
        long current_millis = System.currentTimeMillis();
        //获取开机时间
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        // Joins the Android ID, a random UUID, wall-clock millis and boot-elapsed nanos, then
        // MD5-hashes the string, so two reporters get different ids even on the same device and
        // millisecond.
        String seed = android_id + uuid + current_millis + elapsedRealtimeNanos;
        return EncodeUtils.getMD5(seed);
    }

    /**
     * 将 SDK 内部的广告类型映射为上报用的类型值
     */
    private int mapAdType(int seahorseAdType) {
        int adType;
        switch (seahorseAdType) {
            case 16:
                adType = 1;
                break;
            case 2:
                adType = 2;
                break;
            case 4:
                adType = 3;
                break;
            case 32:
                adType = 6;
                break;
            case 1:
                adType = 5;
                break;
            case 8:
                adType = 7;
                break;
            default:
                adType = 0;
                break;
        }
        return adType;
    }
}
