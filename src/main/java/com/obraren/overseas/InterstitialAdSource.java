/*
 * Full-screen interstitial ad backed by MaxInterstitialAd. loadAd creates the MAX ad and listens
 * to it. Each MAX callback is forwarded to an AdEventTracker, which notifies the caller's listener
 * and reports events. The loaded MaxAd is kept so the getters can supply the tracker's event
 * fields. Readiness comes from the MAX ad itself, not a local flag. isReady and showAd both use
 * the ad that loadAd creates, so loadAd must run before either.
 */
package com.obraren.overseas;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.ad.AdListener;
import com.obraren.seahorsesdk.module.ad.AdSource;

/**
 * 插屏广告
 *
 */
public class InterstitialAdSource extends AdSource implements MaxAdListener {

    /**
     * The low 16 bits are 4, which AdEventTracker reports as ad type 3.
     */
    public static final int AD_TYPE = 0x10004;

    private MaxInterstitialAd interstitialAd;
    private MaxAd currentAd;

    private AdEventTracker eventReporter;

    public InterstitialAdSource(AdListener listener) {
        type = AD_TYPE;

        eventReporter = new AdEventTracker(listener, AD_TYPE);
    }

    public void loadAd(Activity activity, String AD_UNIT_ID) {
        // Recorded before the MAX ad is built so load durations start at the request.
        eventReporter.setRequestTime(System.currentTimeMillis());

        interstitialAd = new MaxInterstitialAd(AD_UNIT_ID, activity);
        interstitialAd.setListener(this);

        // Load the ad
        interstitialAd.loadAd();
    }

    @Override
    public void destroy() {
        // Skipped when loadAd never ran; clearing currentAd makes the getters return empty values
        // afterwards.
        if (interstitialAd != null) {
            currentAd = null;
            interstitialAd.destroy();
        }
    }

    @Override
    public String getAdFormat() {
        if (currentAd != null) {
            return currentAd.getFormat().getDisplayName().toLowerCase();
        }
        return "";
    }

    @Override
    public double getAdRevenue() {
        if (currentAd != null) {
            // Scales to a per-thousand value, e.g. a revenue of 0.003 reports 3.0.
            return currentAd.getRevenue() * 1000;
        }

        return 0;
    }

    @Override
    public String getAdUnit() {
        if (currentAd != null) {
            return currentAd.getAdUnitId();
        }

        return "";
    }

    @Override
    public String getNetworkName() {
        if (currentAd != null) {
            return currentAd.getNetworkName();
        }

        return "";
    }

    @Override
    public String getPlacement() {
        if (currentAd != null) {
            return currentAd.getAdValue("network_placement", "");
        }

        return "";
    }

    @Override
    public String getSessionId() {
        return eventReporter.getSessionId();
    }

    @Override
    public boolean isReady() {

        // Delegates to the MAX ad, so the result follows its own load and display state.
        return interstitialAd.isReady();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        eventReporter.onAdClicked();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        eventReporter.onAdShowFailed(String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        eventReporter.onAdFinished();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        eventReporter.onAdClose();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        eventReporter.onAdLoadFailed(String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Set before the tracker call so buildEventParams reads this ad's details.
        currentAd = ad;

        eventReporter.onAdLoaded(this);
    }

    @Override
    public void showAd() {
        if (!isReady()) {
            SdkLog.logError("MaxAd_InterstitialAd", OverseasUtils.getStringById(R.string.AMaxAd_Please_Load));
        }
        // 展示广告
        interstitialAd.showAd();
    }
}
