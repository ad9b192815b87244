/*
 * Static entry point for AppLovin MAX ads. initialize sets verbose logging, the user identifier
 * and the mediation provider, then starts the AppLovin SDK. Each load method checks its arguments;
 * on a missing one it logs an error and returns. Otherwise it builds a fresh ad source and starts
 * that source's load. The facade keeps no reference to the sources it builds; callers receive them
 * through the AdListener's onAdLoaded.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.ad.AdListener;

public class AppLovinMaxAds {

    /**
     * 初始化 AppLovinMax SDK
     * <p>
     * Applovin max 插屏、视屏等广告初始化
     *
     * @param context 上下文对象
     */
    public static void initialize(Context context) {
        // 设置 verbose logging 开关
        AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(SeaHorseSdk.isDebug());

        // 设置用户ID
        String userId = String.format("%s-%s", SeaHorseSdk.getPrdId(), OverseasUtils.getAndroidId(context));
        // The identifier is the product id and the Android ID joined by a hyphen, the same form
        // AttributionManager sends to AppsFlyer as the customer user id.
        AppLovinSdk.getInstance(context).setUserIdentifier(userId);

        // 设置 mediation类型
        AppLovinSdk.getInstance(context).setMediationProvider("max");

        // 初始化AppLovin SDK
        AppLovinSdk.initializeSdk(context, configuration -> onSdkInitialized(configuration));
    }

    /**
     * 加载激励视频广告
     *
     * @param activity Activity
     */
    public static void loadRewardedAd(Activity activity, String AD_UNIT_ID, AdListener listener) {
        // A null activity or listener or an empty unit id is logged and dropped without calling
        // the listener, so the caller gets no callback for this request.
        if (activity == null || listener == null || TextUtils.isEmpty(AD_UNIT_ID)) {
            SdkLog.logError("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.AMaxAd_Rewarded_Null));
            return;
        }

        // A new source per call gives each request its own event tracker and session id.
        RewardedAdSource adSource = new RewardedAdSource(listener);
        adSource.loadRewardedAd(activity, AD_UNIT_ID);
    }

    /**
     * 加载插屏广告
     *
     * @param activity Activity
     */
    public static void loadInterstitialAd(Activity activity, String AD_UNIT_ID, AdListener listener) {
        if (activity == null || listener == null || TextUtils.isEmpty(AD_UNIT_ID)) {
            SdkLog.logError("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.AMaxAd_Interstitial_Null));
            return;
        }

        InterstitialAdSource adSource = new InterstitialAdSource(listener);
        adSource.loadAd(activity, AD_UNIT_ID);
    }

    /**
     * 加载 banner 广告
     *
     * @param activity Activity
     */
    public static void loadBannerAd(Activity activity, String AD_UNIT_ID, AdListener listener, ViewGroup container, ViewGroup.LayoutParams adParams) {
        // Banner loads also need the container and layout params, because BannerAdSource.showAd
        // adds its view to that container with them.
        if (activity == null || listener == null || container == null || adParams == null || TextUtils.isEmpty(AD_UNIT_ID)) {
            SdkLog.logError("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.AMaxAd_Banner_Null));
            return;
        }

        BannerAdSource adSource = new BannerAdSource(listener, container, adParams);
        adSource.loadAd(activity, AD_UNIT_ID);
    }

    /**
     * 加载 native 广告
     *
     * @param activity Activity
     */
    public static void loadNativeAd(Activity activity, int nativeType, String AD_UNIT_ID, AdListener listener, ViewGroup container,
                                    ViewGroup.LayoutParams adParams, boolean needClose) {
        if (activity == null || listener == null || container == null || adParams == null || TextUtils.isEmpty(AD_UNIT_ID)) {
            SdkLog.logError("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.AMaxAd_Banner_Null));
            return;
        }

        // Only native types 0 and 1 are built; any other value is logged with the type appended,
        // and nothing loads.
        if (nativeType == 0 || nativeType == 1) {
            NativeAdSource adSource = new NativeAdSource(listener, container, adParams, needClose);
            adSource.loadNativeAd(activity, AD_UNIT_ID);
        } else {
            SdkLog.logError("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.SeaHorseSdk_Ad_Unsupported_Type) + nativeType);
        }
    }

    /**
     * 初始化完成的回调方法，可以为空
     *
     * @param configuration 初始化配置
     */
    private static void onSdkInitialized(AppLovinSdkConfiguration configuration) {

    }

}
