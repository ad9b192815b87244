/*
 * Static entry point that wraps one SeaHorseApi instance held in a static field. initSdk validates
 * its arguments, skips setup outside the main process, then stores the instance from
 * SeaHorseSdkImpl.getInstance and calls initialize on it. Every other method goes through
 * requireApi, so a call made before a successful initSdk throws NullPointerException. The message
 * comes from a string resource. Apart from the name-only eventsReported overload, each method just
 * forwards its arguments and return value unchanged.
 */
package com.obraren.seahorsesdk.core;

import android.app.Activity;
import android.app.Application;

import com.obraren.overseas.AndroidSystemUtils;
import com.obraren.overseas.OverseasUtils;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.listener.SeaHorseListener;
import com.obraren.seahorsesdk.module.ad.SeaHorseAd;
import com.obraren.seahorsesdk.module.billing.IAPListenerImp;
import com.obraren.seahorsesdk.module.event.EventsReported;
import com.obraren.seahorsesdk.module.firebase.FirebaseFunction;
import com.obraren.seahorsesdk.module.integral.SeaHorseIntegral;
import com.obraren.seahorsesdk.module.share.ShareInviteNet;

import java.util.List;

import org.json.JSONObject;

public class SeaHorseSdk {
    /**
     * Written only in initSdk and never cleared. A second initSdk call on the main process
     * overwrites it with the instance getInstance returns for the new arguments.
     */
    private static SeaHorseApi api;

    /**
     * 未初始化时抛出 NullPointerException
     */
    private static SeaHorseApi requireApi() {
        // Failing here with a descriptive message replaces an anonymous NullPointerException on
        // the first member access.
        if (api == null) {
            throw new NullPointerException(OverseasUtils.getStringById(R.string.SeaHorseSdk_Please_Init));
        }
        return api;
    }

    public static void initSdk(Application app, SeaHorseParams params) {
        // The null check runs before the process check, so null arguments throw even in secondary
        // processes.
        if (app == null || params == null) {
            throw new NullPointerException(OverseasUtils.getStringById(R.string.SeaHorseSdk_Init_Null));
        }
        // Outside the main process (the one named after the package), this returns with api still
        // unset, so every later call throws NullPointerException.
        if (!AndroidSystemUtils.isMainProcess(app)) {
            return;
        }
        // The field is assigned before initialize runs. If initialize throws, later calls still
        // reach this instance instead of failing in requireApi.
        api = SeaHorseSdkImpl.getInstance(app, params);
        api.initialize();
    }

    public static void initBilling(Activity activity, IAPListenerImp listener) {
        // The IAPListenerImp passed here satisfies the IAPListener parameter that
        // SeaHorseApi.initBilling declares.
        requireApi().initBilling(activity, listener);
    }

    public static void launchBilling(Activity activity, String sku) {
        requireApi().launchBilling(activity, sku);
    }

    private static void handleOrder(Activity activity, String sku, String orderId) {
        requireApi().handleOrder(activity, sku, orderId);
    }

    public static void consumeProduct(String productId, String purchaseToken) {
        requireApi().consumeProduct(productId, purchaseToken);
    }

    public static void cpVerifyPurchaseToken(String productId, String purchaseToken, IAPListenerImp.PurchaseType type, IAPListenerImp listener) {
        requireApi().cpVerifyPurchaseToken(productId, purchaseToken, type, listener);
    }

    public static void queryBillingProductList(List<String> updateCardCountList) {
        requireApi().queryBillingProductList(updateCardCountList);
    }

    public static void queryPurchases() {
        requireApi().queryPurchases();
    }

    public static String getShuMengDeviceId() {
        return requireApi().getShuMengDeviceId();
    }

    public static SeaHorseAd getSeaHorseAd() {
        return requireApi().getSeaHorseAd();
    }

    public static FirebaseFunction getFirebaseFunction() {
        return requireApi().getFirebaseFunction();
    }

    public static Application getApplication() {
        return requireApi().getApplication();
    }

    public static String getPrdId() {
        return requireApi().getPrdId();
    }

    public static void setUserAttributes(final JSONObject json) {
        requireApi().setUserAttributes(json);
    }

    public static void setUserOnceAttributes(final JSONObject json) {
        requireApi().setUserOnceAttributes(json);
    }

    public static void setPublicProperty(final JSONObject json) {
        requireApi().setPublicProperty(json);
    }

    public static String getDistinctId() {
        return requireApi().getDistinctId();
    }

    public static boolean isEnableEventToSensor() {
        return requireApi().isEnableEventToSensor();
    }

    public static boolean isEnableEventReporting() {
        return requireApi().isEnableEventReporting();
    }

    public static void eventsReported(String eventName) {
        // Sends null as the property object, so the event goes out with only its name unless the
        // implementation adds properties.
        eventsReported(eventName,null);
    }

    public static void eventsReported(String eventName, JSONObject json){
        // json may be null. The name-only overload relies on that.
        requireApi().eventsReported(eventName,json);
    }

    public static EventsReported getEventsReportedApi() {
        return requireApi().getEventsReportedApi();
    }

    public static String getShushuAppId() {
        return requireApi().getShushuAppId();
    }

    public static int getSDKVersionCode() {
        return requireApi().getSDKVersionCode();
    }

    public static String getSDKVersionName() {
        return requireApi().getSDKVersionName();
    }

    public static Activity getTopActivity() {
        return requireApi().getTopActivity();
    }

    public static SeaHorseListener getSeaHorseListener() {
        return requireApi().getSeaHorseListener();
    }

    public static SeaHorseParams getSeaHorseParams() {
    // Returns the instance's stored parameters. Their fields can only be read, and a changed copy
    // has to come from toBuilder.
    return requireApi().getSeaHorseParams();
}

    public static String getAfKey() {
        return requireApi().getAfKey();
    }

    /**
     * 获取 appVersionCode
     */
    public static int getAppVersionCode() {
        return requireApi().getAppVersionCode();
    }

    public static int getNetMode() {
        return requireApi().getNetMode();
    }

    public static long getSeahorseUserId() {
        return requireApi().getSeahorseUserId();
    }

    public static SeaHorseIntegral getIntegralApi() {
        return requireApi().getIntegralApi();
    }

    public static String getInviteCode() {
        return requireApi().getInviteCode();
    }

    public static ShareInviteNet getAfShareInviteApi() {
        return requireApi().getAfShareInviteApi();
    }

    public static void setOaId(String oaId) {
        requireApi().setOaId(oaId);
    }

    public static String getOaId() {
        return requireApi().getOaId();
    }

    /**
     * 获取配置的广告商渠道
     */
    public static int getConfigAdSourceType() {
        // The configured default for this value is AdSourceType.APPLOVIN_MAX, from
        // SeaHorseParams.adSourceType.
        return requireApi().getConfigAdSourceType();
    }

    public static String getChannel() {
        return requireApi().getChannel();
    }

    public static boolean isDebug() {
        return requireApi().isDebug();
    }

    public static String getShuMengKey() {
        return requireApi().getShuMengKey();
    }
}
