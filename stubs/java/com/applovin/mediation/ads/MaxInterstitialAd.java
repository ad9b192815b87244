// Stand-in for the AppLovin MAX SDK (com.applovin): a full-screen interstitial; a load reports loaded, a show
// reports displayed then hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(() -> {
            ad = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL);
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            MaxAd none = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL);
            deliver(() -> listener.onAdDisplayFailed(none, new MaxError(-1, "No ad is ready to show")));
            return;
        }
        deliver(() -> listener.onAdDisplayed(shown));
        deliver(() -> listener.onAdHidden(shown));
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }

    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                callback.run();
            }
        });
    }
}
