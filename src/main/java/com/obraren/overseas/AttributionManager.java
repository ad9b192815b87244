/*
 * Runs AppsFlyer attribution as a lazily created singleton: initSdk registers a conversion
 * listener, sets the customer user id and starts tracking. On success the conversion data is kept,
 * the app's SeaHorseListener is told through onAfResult2, and the data is uploaded to the account
 * server when a session is logged in. On failure the listener is told false with whatever data is
 * held. Start, success and failure are each reported as SDK events. uploadConversionData is
 * public, so it can be called again and does nothing until data exists.
 */
package com.obraren.overseas;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.core.listener.SeaHorseListener;
import com.obraren.seahorsesdk.module.login.seahorse.SeaHorseLoginManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AF归因管理(单例模式)
 *
 */
public final class AttributionManager implements AppsFlyerBridge {
    private static final String TAG = "AF_SDK";

    /**
     * Set only in onConversionDataSuccess; it stays null until AppsFlyer delivers data, and
     * getConversionData and uploadConversionData see null before then.
     */
    private Map<String, Object> conversionData;

    private AttributionManager() {
    }

    private static AttributionManager instance = null;

    /**
     * Creates the instance on the first call under a class lock; every later call returns the same
     * object.
     */
    public static AppsFlyerBridge getInstance() {
        if (instance == null) {
            synchronized (SeaHorseLoginManager.class) {
                if (instance == null) {
                    instance = new AttributionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSdk(final Context context, String afKey, final AccountApiClient loginNetServer) {
        if (context == null || TextUtils.isEmpty(afKey) || loginNetServer == null) {
            // Missing arguments throw at once, so no AppsFlyer call is made and no AFStart event
            // is reported.
            throw new NullPointerException(OverseasUtils.getStringById(R.string.AF_Init_Null));
        }

        // AF归因回调
        AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                SdkLog.logError(TAG, "onConversionDataSuccess " + conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                SdkLog.logError(TAG, "onAttributionFailure " + errorMessage);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                SdkLog.logError(TAG, OverseasUtils.getStringById(R.string.AF_Fail) + errorMessage);

                JSONObject eventObj = new JSONObject();
                try {
                    eventObj.put("error_message", errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally so the listener call and the AFFail event happen even if putting
                    // the message fails, in which case the event has no error_message.
                    notifyResult(false);

                    // 初始化埋点
                    SeaHorseSdk.eventsReported("AFFail", eventObj);
                }
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                AppsFlyerPrefs appsFlyerPrefs = new AppsFlyerPrefs();
                // Records in preferences that AppsFlyer has delivered conversion data at least
                // once.
                if (!appsFlyerPrefs.isAppsFlyerInitialized()) {
                    appsFlyerPrefs.setAppsFlyerInitialized(true);
                }

                SdkLog.logDebug(TAG, OverseasUtils.getStringById(R.string.AF_Success) + JSON.toJSONString(conversionData));
                // Stored before notifyResult so both the listener and the upload below read this
                // data.
                AttributionManager.this.conversionData = conversionData;

                notifyResult(true);

                //初始化上报归因数据
                AttributionManager.this.uploadConversionData(loginNetServer);

                // 初始化埋点
                SeaHorseSdk.eventsReported("AFSuccess");
            }
        };

        // 初始化埋点
        SeaHorseSdk.eventsReported("AFStart");
        AppsFlyerLib.getInstance().setDebugLog(SeaHorseSdk.isDebug());
        AppsFlyerLib.getInstance().init(afKey, listener, context.getApplicationContext());

        // Set before start so the tracked session carries the prdId-androidId customer id.
        String userId = String.format("%s-%s", SeaHorseSdk.getPrdId(), OverseasUtils.getAndroidId(context.getApplicationContext()));
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        AppsFlyerLib.getInstance().start(context);
    }

    @Override
    public Map<String, Object> getConversionData() {
        return conversionData;
    }

    private void notifyResult(boolean isSuccess) {
        SeaHorseListener listener = SeaHorseSdk.getSeaHorseListener();
        if (listener != null) {
            listener.onAfResult2(isSuccess, getConversionData());
        }
    }

    @Override
    public void uploadConversionData(final AccountApiClient loginNetSever) {
        // Without data or a logged-in session nothing is sent, and nothing here retries later.
        if (conversionData != null) {
            if (DefaultOverseasSession.getInstance(SeaHorseSdk.getApplication()).isLoggedIn()) {
                loginNetSever.uploadAppsFlyerData(JSON.toJSONString(conversionData),
                        response -> AttributionManager.onReportSuccess(response),
                        response -> AttributionManager.onReportError(response));
            }
        }
    }

    private static void onReportSuccess(JSONObject response) {
        SdkLog.logError(TAG, "AF 归因数据上报成功");
    }

    private static void onReportError(JSONObject response) {
    }
}
