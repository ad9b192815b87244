/*
 * Acts as a static bridge between Unity and the SeaHorse SDK, AppLovin and AppsFlyer: Unity calls
 * these methods, and results go back as UnitySendMessage strings of the form "identifier|message"
 * to the OpenSDKCallback object. Login, ad and banner calls delegate to OpenSDKListener and
 * OpenSDKAdHelper, while event and property calls pass JSON strings on to the SDK. Results of the
 * global billing calls arrive through the listener set in initBilling and are labelled with the
 * identifier stored by the latest query or purchase call.
 */
package com.unity3d.player.utils;

import com.alibaba.fastjson.JSON;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerApplication;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.billing.IAPListenerImp;
import com.obraren.seahorsesdk.module.billing.imp.ProductInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSDKUnityHelper {

    private static String buyIdentifier = "-1";
    private static String queryIdentifier = "-1";

    /**
     * Example: identifier "7" and msg "OnAdLoaded" send "7|OnAdLoaded" to SDKCallBack; messages
     * with their own bars, such as "1|{json}", extend the same string.
     */
    public static void unityCallBack(String identifier, String msg) {
        UnityPlayer.UnitySendMessage("OpenSDKCallback", "SDKCallBack", String.format("%s|%s", identifier, msg));
    }

    /**
     * 初始化opensdk
     *
     * @param identifier 回调的事务id
     */
    public static void initOpenSDK(final String identifier) {
        // Reports status 0 when init starts, then 1 or 2 when the login result arrives. A
        // successful login sends "identifier|1|json" and may preload ads; a failed one sends
        // "identifier|0|".
        loginReported(0);
        OpenSDKListener.getInstance().setListener(new OpenSDKListener.LoginListener() {

            @Override
            public void onLoginListener(boolean success, String jsonString) {
                if (success) {
                    loginReported(1);
                    unityCallBack(identifier, "1|" + jsonString);
                    // Whether ads preload after login is set by the preLoadAd boolean resource.
                    if (UnityPlayer.currentActivity.getResources().getBoolean(R.bool.preLoadAd)) {
                        preLoadAd();
                    }
                } else {
                    loginReported(2);
                    unityCallBack(identifier, "0|");
                }
            }
        });
    }

    private static void loginReported(int status) {
        JSONObject object = new JSONObject();
        try {
            object.put("login_status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            SeaHorseSdk.eventsReported("OpenSdk_Login", object);
        }
    }

    public static boolean isTestServer() {
        return UnityPlayerApplication.GetApplication().getResources().getBoolean(R.bool.isTestServer);
    }

    public static String getCustomHost() {
        return UnityPlayerApplication.GetApplication().getResources().getString(R.string.customHost);
    }

    public static void preLoadAd() {
        OpenSDKAdHelper.getInstance().preloadRewardAd(true);
        OpenSDKAdHelper.getInstance().preloadInterstitialAd(true);
    }

    public static boolean adIsReady(int adType) {
        return OpenSDKAdHelper.getInstance().isReady(adType);
    }

    public static void playAd(int adType, String identifier) {
        OpenSDKAdHelper.getInstance().showAd(adType, identifier);
    }

    /**
     * 指定banner广告位置
     *
     * @param offsetY 要求为绝对像素，且0-屏幕高度-50dp（广告布局高度）
     */
    public static void configBannerView(float offsetY) {
        OpenSDKAdHelper.getInstance().configBannerLayoutParams(offsetY);
    }

    public static void setBannerVisibility(boolean active) {
        OpenSDKAdHelper.getInstance().setBannerVisibility(active);
    }

    public static void removeBanner() {
        OpenSDKAdHelper.getInstance().removeBanner();
    }

    public static void showApplovinMediationDebugger() {
        AppLovinSdk.getInstance(UnityPlayer.currentActivity).showMediationDebugger();
    }

    public static void reportAFEvent(String eventName, String json) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity, eventName, jsonObject);
    }

    public static String getReportDeviceId() {
        return SeaHorseSdk.getEventsReportedApi().getDeviceId();
    }

    public static void reportEvent(String eventName, String json) {
        try {
            // Properties that are not valid JSON do not drop the event; it is reported by name
            // alone.
            SeaHorseSdk.eventsReported(eventName, new JSONObject(json));
        } catch (JSONException e) {
            SeaHorseSdk.eventsReported(eventName);
        }
    }

    public static void reportPublicProperty(String json) {
        try {
            // Invalid JSON is ignored without reporting, here and in the three property setters
            // below.
            SeaHorseSdk.setPublicProperty(new JSONObject(json));
        } catch (JSONException e) {
            return;
        }
    }

    public static void reportDynamicPublicProperty(String json) {
        try {
            SeaHorseSdk.getEventsReportedApi().setDynamicPublicProperties(new JSONObject(json));
        } catch (JSONException e) {
            return;
        }
    }

    public static void reportUserProfile(String json) {
        try {
            SeaHorseSdk.setUserAttributes(new JSONObject(json));
        } catch (JSONException e) {
            return;
        }
    }

    public static void reportUserProfileOnce(String json) {
        try {
            SeaHorseSdk.setUserOnceAttributes(new JSONObject(json));
        } catch (JSONException e) {
            return;
        }
    }


    /**
     * Registers the listener through which purchase results from queryPurchases and launchBilling,
     * and product lists from queryBillingProductList, reach Unity. Each result is labelled with
     * the identifier stored at the moment it arrives.
     */
    public static void initBilling() {
        SeaHorseSdk.initBilling(UnityPlayer.currentActivity, new IAPListenerImp() {
            @Override
            protected void onBillingState(PurchaseState state, ProductInfo info) {
                // Any state other than PURCHASED is sent as "0|" followed by the product JSON.
                if (state == PurchaseState.PURCHASED) {
                    //已经购买
                    unityCallBack(buyIdentifier, "1|" + info.getJsonString());
                } else {
                    unityCallBack(buyIdentifier, "0|" + info.getJsonString());
                }

            }

            @Override
            protected void onBillingProductList(JSONArray array) {
                //商品信息
                unityCallBack(queryIdentifier, "1|" + array.toString());
            }
        });
    }

    public static void queryPurchases(String identifier) {
        // Shares buyIdentifier with launchBilling, so whichever was called last labels the next
        // purchase result.
        buyIdentifier = identifier;
        SeaHorseSdk.queryPurchases();
    }

    public static void queryBillingProductList(List<String> skuList, String identifier) {
        queryIdentifier = identifier;
        SeaHorseSdk.queryBillingProductList(skuList);
    }

    public static void launchBilling(String productId, String identifier) {
        buyIdentifier = identifier;
        SeaHorseSdk.launchBilling(UnityPlayer.currentActivity, productId);
    }

    public static void cpVerifyPurchaseToken(String productId, String sign, int type, final String identifier) {
        // type selects a PurchaseType by its position in values(), so a value out of range throws
        // ArrayIndexOutOfBoundsException. The result here is labelled with this call's own
        // identifier instead of the shared fields.
        SeaHorseSdk.cpVerifyPurchaseToken(productId, sign, IAPListenerImp.PurchaseType.values()[type], new IAPListenerImp() {
            @Override
            protected void onBillingProductList(JSONArray jsonArray) {

            }

            @Override
            protected void onBillingState(PurchaseState purchaseState, ProductInfo productInfo) {
                if (purchaseState == PurchaseState.PURCHASED) {
                    //已经购买
                    unityCallBack(identifier, "1|" + productInfo.getJsonString());
                } else {
                    unityCallBack(identifier, "0|" + productInfo.getJsonString());
                }
            }
        });
    }

}
