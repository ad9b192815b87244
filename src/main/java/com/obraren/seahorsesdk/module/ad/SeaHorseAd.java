/*
 * Process-wide ad loader: configAdSourceType picks and initializes a network, configBannerView and
 * configNativeView store where banner and native ads go, and loadAd routes each request to
 * AppLovinMaxAds or IronSourceHelper by the chosen network and ad type. The config calls must come
 * before loadAd, because loadAd reads the stored fields at the moment it is called.
 */
package com.obraren.seahorsesdk.module.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.obraren.overseas.AppLovinMaxAds;
import com.obraren.overseas.IronSourceHelper;
import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.R;

/**
 * <p>
 * ad loading (AppLovin MAX / IronSource bidding)
 * </p>
 */
public class SeaHorseAd {

    private static String logTag = "Ad";

    /**
     * Defaults to APPLOVIN_MAX, but AppLovinMaxAds.initialize runs only from configAdSourceType,
     * so that call is still needed.
     */
    private int adSourceType = AdSourceType.APPLOVIN_MAX;
    private ViewGroup bannerContainer;
    private ViewGroup.LayoutParams bannerParams;
    private ViewGroup.LayoutParams nativeParams;
    private ViewGroup nativeContainer;
    private int nativeType = MaxNativeType.SMALL;
    private boolean nativeNeedClose;

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built object.
     */
    private static volatile SeaHorseAd instance;

    public static SeaHorseAd getInstance() {
        if (instance == null) {
            synchronized (SeaHorseAd.class) {
                if (instance == null) {
                    instance = new SeaHorseAd();
                }
            }
        }
        return instance;
    }

    /**
     * @param context application
     */
    public void configAdSourceType(Context context, int sourceType) {
        // Stored even when no branch below runs, as for IRON_SOURCE or APPLOVIN; loadAd then logs
        // the source as unsupported.
        adSourceType = sourceType;
        if (sourceType == AdSourceType.APPLOVIN_MAX) {
            AppLovinMaxAds.initialize(context);
        } else if (sourceType == AdSourceType.IRON_SOURCE_BIDDING) {
            IronSourceHelper.initIronSource(context);
        }
    }

    public void configBannerView(ViewGroup container, ViewGroup.LayoutParams params) {
        bannerContainer = container;
        bannerParams = params;
    }

    public void configNativeView(int type, ViewGroup container, ViewGroup.LayoutParams params, boolean needClose) {
        nativeType = type;
        nativeContainer = container;
        nativeParams = params;
        nativeNeedClose = needClose;
    }

    /**
     * type is compared with ==, so combined flags are not routed: BANNER | REWARD = 34 matches no
     * branch and only an error is logged.
     */
    public void loadAd(Activity activity, @AdType int type, String codeid, AdListenerImp listenerImp) {
        if (adSourceType == AdSourceType.APPLOVIN_MAX) {
            // applovin max
            if (type == AdType.REWARD) {
                AppLovinMaxAds.loadRewardedAd(activity, codeid, listenerImp);
            } else if (type == AdType.INTERSTITIAL) {
                AppLovinMaxAds.loadInterstitialAd(activity, codeid, listenerImp);
            } else if (type == AdType.BANNER) {
                // bannerContainer and bannerParams are null here unless configBannerView ran
                // first.
                AppLovinMaxAds.loadBannerAd(activity, codeid, listenerImp, bannerContainer, bannerParams);
            } else if (type == AdType.NATIVE) {
                AppLovinMaxAds.loadNativeAd(activity, nativeType, codeid, listenerImp, nativeContainer, nativeParams, nativeNeedClose);
            } else {
                SdkLog.logError(logTag, OverseasUtils.getStringById(R.string.SeaHorseSdk_Ad_Unsupported_Type) + type);
            }
        } else if (adSourceType == AdSourceType.IRON_SOURCE_BIDDING) {
            // iron source
            if (type == AdType.REWARD) {
                // Only reward and interstitial are routed for this network; banner and native fall
                // through to the error log.
                IronSourceHelper.loadRewardedAd(activity, codeid, listenerImp);
            } else if (type == AdType.INTERSTITIAL) {
                IronSourceHelper.loadInterstitialAd(activity, codeid, listenerImp);
            } else {
                SdkLog.logError(logTag, OverseasUtils.getStringById(R.string.SeaHorseSdk_Ad_Unsupported_Type) + type);
            }
        } else {
            SdkLog.logError(logTag, OverseasUtils.getStringById(R.string.SeaHorseSdk_Ad_Source_Unsupported) + adSourceType);
        }
    }
}
