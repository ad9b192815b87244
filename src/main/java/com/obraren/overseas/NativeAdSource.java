/*
 * Loads one AppLovin MAX native ad and shows it inside a container supplied by the caller,
 * forwarding load, click, show and close callbacks to an AdEventTracker. loadNativeAd creates the
 * loader, whose listener stores the ad and view and sets ready. showAd then attaches the stored
 * view, optionally with a close button over it, and reports the show. The getters read the loaded
 * MaxAd and return empty values before a load or after destroy, which detaches the view and
 * releases the view and loader.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.ad.AdListener;
import com.obraren.seahorsesdk.module.ad.AdSource;

/**
 * Applovin Max 原生广告展示点
 */
public class NativeAdSource extends AdSource {
    public static final int AD_TYPE = 65544;

    /**
     * Set by showAd and reset only by destroy; closing the ad does not clear it, so a second
     * showAd after a close is refused until destroy runs.
     */
    private boolean showing;
    /**
     * Set by the load callbacks; destroy does not reset it.
     */
    private boolean ready;
    private boolean closeable;
    private MaxNativeAdView adView;
    private MaxAd ad;
    private AdEventTracker eventReporter;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Kept from loadNativeAd only to build the close button; while it is null, showAd adds no
     * close button.
     */
    private Activity activity;
    private ViewGroup container;
    private ViewGroup.LayoutParams layoutParams;

    public NativeAdSource(AdListener listener, ViewGroup container, ViewGroup.LayoutParams lp, boolean closeable) {
        this.type = AD_TYPE;
        this.eventReporter = new AdEventTracker(listener, AD_TYPE );
        this.container = container;
        this.layoutParams = lp;
        this.closeable = closeable;
    }

    public void loadNativeAd(Activity activity, String AD_UNIT_ID) {
        this.activity = activity;
        eventReporter.setRequestTime(System.currentTimeMillis());
        nativeAdLoader = new MaxNativeAdLoader(AD_UNIT_ID, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // The ad and view are stored before the tracker is told, so getters queried during
                // onAdLoaded already see the loaded ad.
                ready = true;
                NativeAdSource.this.ad = ad;
                NativeAdSource.this.adView = nativeAdView;
                eventReporter.onAdLoaded(NativeAdSource.this);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError maxError) {
                ready = false;
                eventReporter.onAdLoadFailed(String.valueOf(maxError.getCode()), maxError.getMessage());
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                eventReporter.onAdClicked();
            }
        });
        // Load the native ad
        nativeAdLoader.loadAd();
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // The view joins the container only in showAd; removing a view that was never added
            // leaves the container unchanged.
            container.removeView(adView);
            adView.recycle();
            adView = null;
            ad = null;
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        showing = false;
    }

    @Override
    public String getAdFormat() {
        return ad != null ? ad.getFormat().getDisplayName().toLowerCase() : "";
    }

    @Override
    public double getAdRevenue() {
        // Per-impression revenue times 1000 gives a per-thousand figure, for example 0.0025
        // becomes 2.5.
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
        // The network placement comes from the ad's extra values, with "" when the key is absent.
        return ad != null ? ad.getAdValue("network_placement", "") : "";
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
    public void showAd() {
        if (!isReady()) {
            SdkLog.logError("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.AMaxAd_Please_Load));
            return;
        }
        if (showing) {
            SdkLog.logDebug("ApplovinMaxAdSdk", OverseasUtils.getStringById(R.string.AMaxAd_Showing));
            return;
        }
        showing = true;
        // Earlier children are cleared first, so only this ad and its close overlay occupy the
        // container.
        container.removeAllViews();
        container.addView(adView, layoutParams);

        // The overlay is added after the ad view with the same layout params, making it the later
        // child over the ad area, with the close icon pinned top-right.
        if (closeable && activity != null) {
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            ImageView close = new ImageView(activity);
            close.setImageResource(R.mipmap.native_ad_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes both the ad view and the overlay before reporting the close.
                    container.removeAllViews();
                    eventReporter.onAdClose();
                }
            });
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeLayout.addView(close, rp);
            container.addView(relativeLayout, layoutParams);
        }

        // The show is reported once the view is attached, whether or not the close button was
        // added.
        eventReporter.onAdFinished();
    }
}
