/*
 * Banner ad backed by an AppLovin MAX ad view. loadAd creates an adaptive MaxAdView and listens to
 * it. MAX callbacks update the ready and showing flags and forward to an AdEventTracker. showAd
 * adds the view to the caller's container. The loaded MaxAd is kept so the getters can answer the
 * tracker's buildEventParams. The needed order is loadAd, then onAdLoaded, then showAd; hiding or
 * destroy removes the view from the container and destroys it.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.ad.AdListener;
import com.obraren.seahorsesdk.module.ad.AdSource;

/**
 * Banner广告
 *
 */
public class BannerAdSource extends AdSource implements MaxAdViewAdListener {

    /**
     * Only the low 16 bits, 2, are used by AdEventTracker, which reports them as ad type 2.
     */
    public static final int AD_TYPE = 0x10002;

    private MaxAdView adView;
    private MaxAd currentAd;

    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup container;

    /**
     * ready is true from a successful load until display or a failure; showing stops the view from
     * being added twice.
     */
    private boolean ready;
    private boolean showing;

    private AdEventTracker eventReporter;

    public BannerAdSource(AdListener listener, ViewGroup container, ViewGroup.LayoutParams params) {
        type = AD_TYPE;

        eventReporter = new AdEventTracker(listener, AD_TYPE);

        this.container = container;
        layoutParams = params;
    }

    public void loadAd(Activity activity, String AD_UNIT_ID) {
        // Request time is set before the view is created, so load durations include view setup.
        eventReporter.setRequestTime(System.currentTimeMillis());

        adView = new MaxAdView(AD_UNIT_ID, activity);
        adView.setExtraParameter("adaptive_banner", "true");
        adView.setListener(this);

        // Load the ad
        adView.loadAd();
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // Guarded on adView because destroy can run before loadAd created one; showing is
            // reset either way.
            currentAd = null;
            container.removeView(adView);

            adView.stopAutoRefresh();
            adView.destroy();
        }

        showing = false;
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
            // Scales per-ad revenue to a per-thousand value, e.g. 0.002 becomes 2.0.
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
        return ready;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        eventReporter.onAdClicked();
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        ready = false;
        showing = false;

        eventReporter.onAdShowFailed(String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Cleared on display, so a later showAd is refused until another load succeeds.
        ready = false;

        eventReporter.onAdFinished();
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        ready = false;
        showing = false;

        // Detaching and destroying the view here means showing again needs a new loadAd, which
        // creates a new view.
        container.removeView(adView);
        adView.stopAutoRefresh();
        adView.destroy();

        eventReporter.onAdClose();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        ready = false;

        eventReporter.onAdLoadFailed(String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        ready = true;
        currentAd = ad;

        // Passes this source so the tracker reads the unit, format and revenue from the currentAd
        // just set.
        eventReporter.onAdLoaded(this);
    }

    @Override
    public void showAd() {
        if (!isReady()) {
            SdkLog.logError("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.AMaxAd_Please_Load));
            return;
        }

        if (showing) {
            SdkLog.logDebug("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.AMaxAd_Showing));
            return;
        }

        // Set before addView so a repeated call while the view is attached returns early.
        showing = true;
        // 展示广告
        container.addView(adView, layoutParams);
    }
}
