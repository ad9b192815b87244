/*
 * Contract for the SDK core that the static SeaHorseSdk facade forwards to. SeaHorseSdk gets an
 * instance from SeaHorseSdkImpl.getInstance and calls initialize before exposing it. The methods
 * fall into three groups: billing operations, event and user-property reporting, and read access
 * to the configured SeaHorseParams values, identifiers and module objects such as ads, Firebase,
 * points and invites.
 */
package com.obraren.seahorsesdk.core;

import android.app.Activity;
import android.app.Application;

import com.obraren.seahorsesdk.core.listener.SeaHorseListener;
import com.obraren.seahorsesdk.module.ad.SeaHorseAd;
import com.obraren.seahorsesdk.module.billing.IAPListenerImp;
import com.obraren.seahorsesdk.module.billing.IAPListener;
import com.obraren.seahorsesdk.module.event.EventsReported;
import com.obraren.seahorsesdk.module.firebase.FirebaseFunction;
import com.obraren.seahorsesdk.module.integral.SeaHorseIntegral;
import com.obraren.seahorsesdk.module.share.ShareInviteNet;

import java.util.List;

import org.json.JSONObject;

public interface SeaHorseApi {
    /**
     * SeaHorseSdk.initSdk calls this right after creating the instance. It is the only method the
     * facade calls without a caller request.
     */
    void initialize();

    long getSeahorseUserId();

    SeaHorseIntegral getIntegralApi();

    ShareInviteNet getAfShareInviteApi();

    int getSDKVersionCode();

    String getSDKVersionName();

    Activity getTopActivity();

    SeaHorseListener getSeaHorseListener();

    String getPrdId();

    FirebaseFunction getFirebaseFunction();

    SeaHorseAd getSeaHorseAd();

    Application getApplication();

    /**
     * SeaHorseSdk passes an IAPListenerImp here, so that type must be assignable to IAPListener.
     */
    void initBilling(Activity activity, IAPListener listener);

    void launchBilling(Activity activity, String sku);

    void handleOrder(Activity activity, String sku, String orderId);

    void consumeProduct(String productId, String purchaseToken);

    /**
     * Takes the same IAPListenerImp type the facade uses for billing, together with one of its
     * PurchaseType values.
     */
    void cpVerifyPurchaseToken(String productId, String purchaseToken, IAPListenerImp.PurchaseType type, IAPListenerImp listener);

    void queryBillingProductList(List<String> updateCardCountList);

    void queryPurchases();

    boolean isEnableEventReporting();

    boolean isEnableEventToSensor();

    SeaHorseParams getSeaHorseParams();

    EventsReported getEventsReportedApi();

    void setUserAttributes(final JSONObject json);

    void setUserOnceAttributes(final JSONObject json);

    void setPublicProperty(final JSONObject json);

    String getDistinctId();

    /**
     * SeaHorseSdk's name-only overload passes null for json, so implementations must accept a null
     * property object.
     */
    void eventsReported(String eventName, JSONObject json);

    String getShushuAppId();

    /**
     * The matching SeaHorseParams field defaults to INetMode.OFFICIAL when the builder does not
     * set it.
     */
    int getNetMode();

    int getAppVersionCode();

    String getAfKey();

    String getShuMengDeviceId();

    String getInviteCode();

    void setOaId(String oaId);

    String getOaId();

    int getConfigAdSourceType();

    String getChannel();

    boolean isDebug();

    String getShuMengKey();
}
