/*
 * Wraps a caller's AdListener: each ad callback goes to that listener first, then is reported to
 * SeaHorseSdk as an event. Each event's JSON comes from buildEventParams plus a "take" duration in
 * milliseconds. Durations are measured from timestamps recorded along the ad's life: the request
 * time from setRequestTime, loadedTime in onAdLoaded and shownTime in onAdFinished. Each ad source
 * creates its own tracker, so each tracker has its own session id and first-click flag. The loaded
 * AdSource is held from onAdLoaded until onAdClose and supplies the unit, format, network,
 * placement and revenue fields.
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
 * 广告监听器，通知广告相关事件，用于SDK内部事件统计
 *
 */
public final class AdEventTracker implements AdListener {

    /**
     * Generated once in the constructor and never changed, so every event from this tracker shares
     * one session id.
     */
    private String sessionId;
    private AdListener listener;
    private AdSource adSource;
    /**
     * Packed type code; only its low 16 bits are mapped for reporting.
     */
    private int adType;
    /**
     * Epoch milliseconds from setRequestTime; load success and load failure durations are measured
     * from it, so it must be set before loading starts.
     */
    private long requestStartTime;
    private long loadedTime;
    private long shownTime;
    /**
     * Lets only the first click of this tracker report Shark_ad_click; later clicks still reach
     * the wrapped listener.
     */
    private boolean firstClick = true;

    public AdEventTracker(AdListener listener, int adType) {
        this.listener = listener;
        this.adType = adType;
        sessionId = createSessionId(SeaHorseSdk.getApplication());
    }

    public void setRequestTime(long time) {
        requestStartTime = time;
    }

    /**
     * @return 当前广告会话标识
     */
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();

        if (firstClick) {
            firstClick = false;

            JSONObject eventObj = buildEventParams();
            try {
                // Time from impression to first click, e.g. shown at 1000 and clicked at 4500
                // gives take 3500.
                eventObj.put("take", System.currentTimeMillis() - shownTime);
            } catch (JSONException ignored) {
            }

            SeaHorseSdk.eventsReported("Shark_ad_click", eventObj);
        }
    }

    @Override
    public void onAdClose() {
        listener.onAdClose();

        JSONObject eventObj = buildEventParams();
        try {
            eventObj.put("take", System.currentTimeMillis() - shownTime);
        } catch (JSONException ignored) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_close", eventObj);

        // After the source is dropped, events build empty unit, format, network and placement
        // fields and 0 revenue.
        adSource = null;
    }

    @Override
    public void onAdFinished() {
        listener.onAdFinished();

        // Impression time is stored before params are built; click, close and reward durations
        // later subtract it.
        shownTime = System.currentTimeMillis();
        JSONObject eventObj = buildEventParams();
        try {
            eventObj.put("take", shownTime - loadedTime);
            eventObj.put("result_code", 200);
            eventObj.put("result_info", "");
        } catch (JSONException ignored) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_impression", eventObj);
    }

    @Override
    public void onAdLoadFailed(String code, String msg) {
        listener.onAdLoadFailed(code, msg);

        JSONObject eventObj = buildEventParams();
        try {
            int intCode = Integer.valueOf(code);

            eventObj.put("take", System.currentTimeMillis() - requestStartTime);
            eventObj.put("result_code", intCode);
            eventObj.put("result_info", msg);
        } catch (JSONException ignored) {
        }

        // Both load outcomes share the Shark_ad_source_request event and are told apart by
        // result_code, which is 200 on success.
        SeaHorseSdk.eventsReported("Shark_ad_source_request", eventObj);
    }

    @Override
    public void onAdLoaded(AdSource ad) {
        // Stored before the listener is called so that buildEventParams below already fills in
        // this ad's fields.
        adSource = ad;
        loadedTime = System.currentTimeMillis();

        listener.onAdLoaded(ad);

        JSONObject eventObj = buildEventParams();
        try {
            eventObj.put("take", loadedTime - requestStartTime);
            eventObj.put("result_code", 200);
            eventObj.put("result_info", "");
        } catch (JSONException ignored) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_source_request", eventObj);
    }

    @Override
    public void onAdRewarded() {
        listener.onAdRewarded();

        JSONObject eventObj = buildEventParams();
        try {
            eventObj.put("take", System.currentTimeMillis() - shownTime);
        } catch (JSONException ignored) {
        }

        SeaHorseSdk.eventsReported("Shark_ad_rewarded", eventObj);
    }

    @Override
    public void onAdShowFailed(String code, String msg) {
        listener.onAdShowFailed(code, msg);

        JSONObject eventObj = buildEventParams();
        try {
            int intCode = Integer.valueOf(code);

            eventObj.put("take", System.currentTimeMillis() - loadedTime);
            eventObj.put("result_code", intCode);
            eventObj.put("result_info", msg);
        } catch (JSONException ignored) {
        }

        // Show failures reuse the impression event name, carrying the failure code instead of 200
        // and a take counted from load time.
        SeaHorseSdk.eventsReported("Shark_ad_impression", eventObj);
    }

    /**
     * 构造广告事件参数
     *
     * @return JSON参数对象
     */
    private JSONObject buildEventParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("ad_mediation", "max");
            // Masking keeps the low 16 bits, e.g. banner type 0x10002 becomes 2 and maps to 2,
            // interstitial 0x10004 becomes 4 and maps to 3.
            params.put("ad_type", mapAdType(adType & 0xFFFF));
            params.put("ad_placement_id", adSource == null || adSource.getAdUnit() == null ? "" : adSource.getAdUnit());
            params.put("ad_type_name", adSource == null || adSource.getAdFormat() == null ? "" : adSource.getAdFormat());
            params.put("ad_source", adSource == null || adSource.getNetworkName() == null ? "" : adSource.getNetworkName());
            params.put("ad_source_id", "");
            params.put("ad_placement_name", adSource == null || adSource.getPlacement() == null ? "" : adSource.getPlacement());
            // Revenue as the source returns it; the MAX sources here already multiply the per-ad
            // revenue by 1000.
            params.put("ad_ecpm_number", adSource == null ? 0 : adSource.getAdRevenue());
        } catch (JSONException ignored) {
        }

        return params;
    }

    /**
     * 创建广告会话标识
     *
     * @param context 上下文对象
     *
     * @return 广告会话标识
     */
    private String createSessionId(Context context) {
        String androidId = OverseasUtils.getAndroidId(context);
        String uuid = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        long elapsedTime = SystemClock.elapsedRealtimeNanos();
        // Mixing the Android ID, a random UUID, wall-clock time and elapsed nanoseconds before
        // hashing gives each tracker a different id, even on one device.
        return EncodeUtils.getMD5(androidId + uuid + time + elapsedTime);
    }

    /**
     * 将广告类型的低16位标识映射为上报用的广告类型编号
     */
    private int mapAdType(int adType) {
        // Only the single-bit values 1, 2, 4, 8, 16 and 32 are mapped; any other value, including
        // combined bits, reports 0.
        switch (adType) {
            case 1:
                return 5;

            case 2:
                return 2;

            case 4:
                return 3;

            case 8:
                return 7;

            case 16:
                return 1;

            case 32:
                return 6;

            default:
                return 0;
        }
    }
}
