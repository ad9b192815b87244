/*
 * Loads and shows an AppLovin MAX rewarded ad, acting as its own MAX listener and turning each MAX
 * callback into an AdEventTracker call: load success and failure, display failure, hide as close,
 * click, video start as the show, and user reward. loadRewardedAd must run before isReady or
 * showAd, since both use the MaxRewardedAd it creates. The getters read the last loaded MaxAd and
 * return empty values before a load or after destroy.
 */
package com.obraren.overseas;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.ad.AdListener;
import com.obraren.seahorsesdk.module.ad.AdSource;

/**
 * 海外激励广告展示点相关
 *
 */
public class RewardedAdSource extends AdSource implements MaxRewardedAdListener {
    // 海外激励视频广告
    // Applovin Max 激励视频广告
    public static final int AD_TYPE = 65568;
    private MaxRewardedAd rewardedAd;
    private MaxAd ad;
    private AdEventTracker eventReporter;

    public RewardedAdSource(AdListener listener) {
        this.type = AD_TYPE;
        this.eventReporter = new AdEventTracker(listener, AD_TYPE);
    }

    public void loadRewardedAd(Activity activity, String AD_UNIT_ID) {
        // The request time is recorded before the load starts, so load latency covers the whole
        // request.
        eventReporter.setRequestTime(System.currentTimeMillis());
        rewardedAd = MaxRewardedAd.getInstance(AD_UNIT_ID, activity);
        rewardedAd.setListener(this);

        // Load the rewarded ad
        rewardedAd.loadAd();
    }

    @Override
    public void destroy() {
        // Clears the stored ad so the getters fall back to empty values; the MaxRewardedAd
        // reference itself is kept.
        if (rewardedAd != null) {
            ad = null;
            rewardedAd.destroy();
        }
    }

    @Override
    public String getAdFormat() {
        return ad != null ? ad.getFormat().getDisplayName().toLowerCase() : "";
    }

    @Override
    public double getAdRevenue() {
        return ad != null ? ad.getRevenue() * 1000.0 : 0;
    }

    @Override
    public String getAdUnit() {
        return ad != null ? ad.getAdUnitId() : "";
    }

    @Override
    public String getNetworkName() {
        return ad != null ? ad.getNetworkName() : "";
    }

    @Override
    public String getPlacement() {
        return ad != null ? ad.getAdValue("network_placement", "") : "";
    }

    @Override
    public String getSessionId() {
        return eventReporter.getSessionId();
    }

    @Override
    public boolean isReady() {
        return rewardedAd.isReady();
    }

    @Override
    public void showAd() {
        if (!isReady()) {
            // Logging does not return, so MAX showAd is still called when the ad is not ready.
            SdkLog.logError("MaxAd_RewardedAd", OverseasUtils.getStringById(R.string.AMaxAd_Please_Load));
        }
        rewardedAd.showAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Stored before the tracker is notified, so the loaded ad's details are available from the
        // getters during that call.
        ad = maxAd;
        eventReporter.onAdLoaded(this);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError maxError) {
        eventReporter.onAdLoadFailed(String.valueOf(maxError.getCode()), maxError.getMessage());
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
        eventReporter.onAdShowFailed(String.valueOf(maxError.getCode()), maxError.getMessage());
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        eventReporter.onAdClose();
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        eventReporter.onAdClicked();
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd maxAd) {
        // The show is reported when the video starts; onAdDisplayed and onRewardedVideoCompleted
        // report nothing.
        eventReporter.onAdFinished();
    }

    @Override
    public void onRewardedVideoCompleted(final MaxAd maxAd) {
    }

    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
        eventReporter.onAdRewarded();
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
    }

}
