/*
 * Holds the process-wide SDK state and serves the SeaHorseApi methods, mostly by forwarding to
 * other singletons. The first getInstance call builds the single instance from the application,
 * registers an activity tracker and stores the params. After that, most getters read those params
 * or the session tied to the application. A null params object makes every param getter throw a
 * NullPointerException. initialize sets debug logging, prepares event reporting, sends a start
 * event, configures the ad module, starts the session and sends a finish event, in that order.
 * Every billing method goes through the shared billing service, which gets its listener in
 * initBilling.
 */
package com.obraren.seahorsesdk.core;

import android.app.Activity;
import android.app.Application;

import com.obraren.overseas.ActivityTracker;
import com.obraren.overseas.DefaultOverseasSession;
import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.core.listener.SeaHorseListener;
import com.obraren.seahorsesdk.module.ad.SeaHorseAd;
import com.obraren.seahorsesdk.module.billing.BaseBillingService;
import com.obraren.seahorsesdk.module.billing.BillingService;
import com.obraren.seahorsesdk.module.billing.IAPListener;
import com.obraren.seahorsesdk.module.billing.IAPListenerImp;
import com.obraren.seahorsesdk.module.event.EventsReported;
import com.obraren.seahorsesdk.module.event.EventsReportedProvider;
import com.obraren.seahorsesdk.module.firebase.FirebaseFunction;
import com.obraren.seahorsesdk.module.firebase.FirebaseFunctionImpl;
import com.obraren.seahorsesdk.module.integral.SeaHorseIntegral;
import com.obraren.seahorsesdk.module.integral.SeaHorseIntegralImpl;
import com.obraren.seahorsesdk.module.share.ShareInviteNet;
import com.obraren.seahorsesdk.module.share.ShareInviteNetImpl;

import java.util.List;

import org.json.JSONObject;

/**
 *  SDK实现类
 */
public class SeaHorseSdkImpl implements SeaHorseApi {
    //单例
    public static SeaHorseSdkImpl instance;
    /**
     * Set once, by the first getInstance call, and never replaced afterwards.
     */
    private SeaHorseParams params;
    private Application application = null;
    /**
     * Kept only in memory; getOaId turns an unset or null value into an empty string.
     */
    private String oaId;
    /**
     * Registered with the application in the constructor; getTopActivity asks it for the current
     * activity.
     */
    private ActivityTracker lifecycleCallbacks;

    /**
     * The tracker only receives lifecycle events that happen after this registration, so
     * activities already running before the SDK instance exists are not seen through it.
     */
    private SeaHorseSdkImpl(Application mApplication){
        this.application = mApplication;
        lifecycleCallbacks = new ActivityTracker();
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        OverseasUtils.disableHiddenApiWarning();
    }

    /**
     * Looked up on each call rather than cached, so every billing method uses whatever the shared
     * billing service returns at that moment.
     */
    private BillingService getBilling() {
        return BaseBillingService.getInstance();
    }

    /**
     * Double-checked creation: only the first call builds the instance and stores its params.
     * Later calls return that same instance and ignore both arguments, so params cannot be
     * replaced through this method.
     */
    public static SeaHorseApi getInstance(Application application, SeaHorseParams params){
        if (instance==null) {
            synchronized (SeaHorseSdkImpl.class) {
                if (instance==null) {
                    instance = new SeaHorseSdkImpl(application);
                    instance.params = params;
                }
            }
        }
        return instance;
    }

    //-----公用方法-----
    @Override
    public EventsReported getEventsReportedApi() {
        return EventsReportedProvider.getInstance();
    }

    @Override
    public boolean isDebug() {
        return params.isDebug();
    }

    @Override
    public int getNetMode() {
        return params.getNetMode();
    }

    @Override
    public int getAppVersionCode() {
        return params.getAppPversionCode();
    }

    @Override
    public String getInviteCode() {
        return DefaultOverseasSession.getInstance(application).getInviteCode();
    }

    @Override
    public void setPublicProperty(JSONObject object) {
        getEventsReportedApi().setPublicProperty(object);
    }

    @Override
    public void setUserAttributes(JSONObject object) {
        getEventsReportedApi().setUserAttributes(object);
    }

    @Override
    public void setUserOnceAttributes(JSONObject object) {
        getEventsReportedApi().setUserOnceAttributes(object);
    }

    @Override
    public SeaHorseIntegral getIntegralApi() {
        return SeaHorseIntegralImpl.getInstance(application.getApplicationContext());
    }

    @Override
    public ShareInviteNet getAfShareInviteApi() {
        return ShareInviteNetImpl.getInstance(application.getApplicationContext());
    }

    @Override
    public SeaHorseAd getSeaHorseAd() {
        return SeaHorseAd.getInstance();
    }

    @Override
    public boolean isEnableEventToSensor() {
        // True only when reporting is enabled and also routed to the sensor target; turning
        // reporting off overrides the second flag.
        return params.isEnableEventReporting() && params.isEventReportingToSensor();
    }

    @Override
    public String getChannel() {
        return params.getChannel();
    }

    @Override
    public int getConfigAdSourceType() {
        return params.getAdSourceType();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public void setOaId(String oaId) {
        this.oaId = oaId;
    }

    @Override
    public String getOaId() {
        return null == oaId ? "" : oaId;
    }

    @Override
    public String getAfKey() {
        return params.getAfKey();
    }

    @Override
    public String getShuMengKey() {
        return params.getShuMengKey();
    }

    @Override
    public String getShushuAppId() {
        return params.getShushuAppId();
    }

    @Override
    public String getPrdId() {
        return params.getPrdid();
    }

    @Override
    public FirebaseFunction getFirebaseFunction() {
        return FirebaseFunctionImpl.getInstance();
    }

    @Override
    public SeaHorseListener getSeaHorseListener() {
        return params.getSeaHorseListener();
    }

    @Override
    public Activity getTopActivity(){
        return lifecycleCallbacks.getCurrentActivity();
    }

    @Override
    public SeaHorseParams getSeaHorseParams() {
        return params;
    }

    @Override
    public String getDistinctId() {
        // Joins the product id and the Android id with a hyphen and lower-cases the result; for
        // example product "AB" and Android id "F00D" give "ab-f00d". A null part is formatted as
        // the text null.
        return String.format("%s-%s", getSeaHorseParams().getPrdid(), OverseasUtils.getAndroidId(application)).toLowerCase();
    }

    @Override
    public boolean isEnableEventReporting() {
        return params.isEnableEventReporting();
    }

    @Override
    public void eventsReported(String eventKey, JSONObject object) {
        // A null payload is replaced by a new empty JSON object, so the reporter never receives
        // null from this method.
        getEventsReportedApi().eventsReported(eventKey, null==object? new JSONObject() :object);
    }

    /**
     * 初始化SDK
     */
    @Override
    public void initialize() {
        // Debug logging is set first so logging from the steps below already follows the debug
        // flag.
        SdkLog.setDebug(isDebug());
        //事件上报框架初始化
        getEventsReportedApi().initEventReportedSDK();
        //发送SDK启动事件
        eventsReported("SeaHorseSdk_Init",null);
        //初始化广告模块
        SeaHorseAd.getInstance().configAdSourceType(application.getApplicationContext(),getConfigAdSourceType());
        DefaultOverseasSession.getInstance(application).startSession();
        //SDK初始化结束
        eventsReported("SeaHorseSdk_Finish",null);
    }

    /**
     * Both version methods return constants compiled into this class; they do not depend on the
     * host app version that getAppVersionCode reads from params.
     */
    @Override
    public int getSDKVersionCode() {
        return 1020;
    }

    @Override
    public String getSDKVersionName() {
        return "1.0.11.8.1";
    }

    @Override
    public String getShuMengDeviceId(){
        return DefaultOverseasSession.getInstance(application).getShuMengDeviceId();
    }

    @Override
    public long getSeahorseUserId(){
        return DefaultOverseasSession.getInstance(application).getSeahorseUserId();
    }

    //-----谷歌支付相关接口-----

    @Override
    public void initBilling(Activity activity, IAPListener iapListener) {
      // The listener is handed over before initBilling, so it is already in place for any callback
      // the service raises during setup.
      getBilling().setIAPListener(iapListener);
      getBilling().initBilling(activity);
    }

    @Override
    public void launchBilling(Activity activity, String productID) {
      getBilling().purchase(activity, productID);
    }

    @Override
    public void queryPurchases() {
      getBilling().release();
    }

    @Override
    public void handleOrder(Activity activity, String productID, String order) {
         getBilling().purchaseWithOrder(activity, productID, order);
    }

    @Override
    public void consumeProduct(String productID, String purchaseToken) {
         getBilling().consume(productID, purchaseToken);
    }

    @Override
    public void cpVerifyPurchaseToken(String productID, String purchaseToken, IAPListenerImp.PurchaseType type,
        IAPListenerImp iapListener) {
        getBilling().verifyPurchase(productID, purchaseToken, type, iapListener);
    }

    @Override
    public void queryBillingProductList(List<String> productIdList) {
        getBilling().queryProducts(productIdList);
    }
}
