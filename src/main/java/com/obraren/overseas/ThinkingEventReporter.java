/*
 * Implements the SDK's EventsReported interface on top of ThinkingAnalyticsSDK.
 * initEventReportedSDK builds the config and the shared analytics instance, then applies the
 * reporting switch, identity and public properties. It then turns on automatic install, start, end
 * and crash events and asks the server for the current time to calibrate event timestamps. Every
 * other method forwards to the analytics field, so initEventReportedSDK must run first, or those
 * calls fail on a null instance.
 */
package com.obraren.overseas;

import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.event.EventsReported;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 使用thinkingData 的上报实例
 */
public class ThinkingEventReporter implements EventsReported {

    private final String eventTag = "ShuShuEvent";
    private ThinkingAnalyticsSDK analytics;
    private NowExtraRequest nowRequest;

    private static ThinkingEventReporter instance;

    public ThinkingEventReporter() {
    }

    @Override
    public String getDeviceId() {
        return analytics.getDeviceId();
    }

    @Override
    public void initEventReportedSDK() {

        nowRequest = new NowExtraRequest(SeaHorseSdk.getApplication().getApplicationContext());

        TDConfig config = TDConfig.getInstance(
                SeaHorseSdk.getApplication().getApplicationContext(),
                SeaHorseSdk.getShushuAppId(),
                "https://collector.example",
                "SeaHorse");

        if (SeaHorseSdk.isDebug()) {
            ThinkingAnalyticsSDK.enableTrackLog(true);
            config.setMode(TDConfig.ModeEnum.DEBUG);
        }

        analytics = ThinkingAnalyticsSDK.sharedInstance(config);

        // Time is calibrated against an NTP server here, and again from the server's own time once
        // requestNow responds.
        ThinkingAnalyticsSDK.calibrateTimeWithNtp("time.apple.com");

        // Tracking is switched off right after creation when reporting is disabled, before any
        // automatic or user event is sent.
        if (!SeaHorseSdk.isEnableEventReporting()) {
            stopEventReporting();
        }

        // Identity and public properties are set before auto-tracking is enabled, so the first
        // automatic events already carry them.
        initProperties(SeaHorseSdk.getApplication().getApplicationContext());

        List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventType = new ArrayList<>();
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        //设置要打开的AutoTrack属性
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        analytics.enableAutoTrack(autoTrackEventType);

        // setOnce keeps the first stored value of each app parameter for this user.
        setUserOnceAttributes(AnalyticsPayloads.buildAppParams());

        // Goes through SdkLog, so it prints only when SDK debug logging is on.
        SdkLog.logError(eventTag, OverseasUtils.getStringById(R.string.Shu_DeviceId) + getDeviceId());

        // 校准时间
        nowRequest.requestNow(
                ThinkingEventReporter::calibrateTimeFromResponse,
                ThinkingEventReporter::onError);
    }

    /**
     * Reads data as milliseconds. If the field exists but is not a number, optLong falls back to
     * the device's current time.
     */
    private static void calibrateTimeFromResponse(JSONObject response) {
        if (response.has("data")) {
            long time = response.optLong("data", System.currentTimeMillis());
            ThinkingAnalyticsSDK.calibrateTime(time);
        }
    }

    /**
     * Request errors are ignored, and the earlier NTP calibration is left as the only correction.
     */
    private static void onError(JSONObject error) {
    }

    @Override
    public void launchEventReporting() {
        analytics.enableTracking(true);
        SdkLog.logError(eventTag, OverseasUtils.getStringById(R.string.Shu_Start_Report));
    }

    @Override
    public void stopEventReporting() {
        analytics.enableTracking(false);
        SdkLog.logError(eventTag, OverseasUtils.getStringById(R.string.Shu_Stop_Report));
    }

    @Override
    public void timeEvent(String even_name) {
        analytics.timeEvent(even_name);
    }

    @Override
    public void eventsReported(String evenName, JSONObject properties) {
        // properties must be non-null here, because toString is called for logging before
        // tracking. timeStopEvent substitutes an empty object instead.
        SdkLog.logError(eventTag, OverseasUtils.getStringById(R.string.Shu_Report));
        SdkLog.logError(eventTag, "evenName：" + evenName);
        SdkLog.logError(eventTag, "properties: " + properties.toString());
        SdkLog.logError(eventTag, "===== END ======");

        analytics.track(evenName, properties);
    }

    @Override
    public void timeStopEvent(String even_name, JSONObject properties) {
        // Ends a timed event by tracking it under its name. Null properties become an empty
        // object.
        if (properties == null) {
            properties = new JSONObject();
        }

        analytics.track(even_name, properties);
    }

    @Override
    public void setPublicProperty(JSONObject superProperties) {
        analytics.setSuperProperties(superProperties);
    }

    @Override
    public void setDynamicPublicProperties(JSONObject dynamicSuperProperties) {
        // The tracker returns the same captured JSONObject for every event, so later changes to
        // that object show up in later events.
        analytics.setDynamicSuperPropertiesTracker(
                () -> identity(dynamicSuperProperties)
        );
    }

    @Override
    public void setAccountId(String accountId) {
        analytics.login(accountId);
    }

    @Override
    public void setUserOnceAttributes(JSONObject properties) {
        analytics.user_setOnce(properties);
    }

    @Override
    public void setUserAttributes(JSONObject properties) {
        analytics.user_set(properties);
    }

    private void initProperties(Context mContext) {
        // The SDK's distinct id is set before any public property.
        analytics.identify(SeaHorseSdk.getDistinctId());
        // Device parameters are passed first, then the configured public properties when present,
        // each in a separate setPublicProperty call.
        setPublicProperty(AnalyticsPayloads.buildDeviceParams(mContext));
        JSONObject publicProperty = SeaHorseSdk.getSeaHorseParams().getPublicProperty();
        if (publicProperty != null) {
            setPublicProperty(publicProperty);
        }
    }

    /**
     * Returns its argument unchanged, so the dynamic tracker lambda hands back the captured
     * object.
     */
    private static JSONObject identity(final JSONObject properties) {
        return properties;
    }

}
