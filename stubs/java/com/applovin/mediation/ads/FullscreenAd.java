// Stand-in for the AppLovin MAX SDK (com.applovin): what its interstitial and rewarded ads share; a load reports
// loaded, a show reports displayed, the format's own steps, then hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd<L extends MaxAdListener> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    private final MaxAdFormat format;
    L listener;
    private MaxAd ad;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(() -> {
            ad = new MaxAd(adUnitId, format);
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
            MaxAd none = new MaxAd(adUnitId, format);
            deliver(() -> listener.onAdDisplayFailed(none, new MaxError(-1, "No ad is ready to show")));
            return;
        }
        deliver(() -> listener.onAdDisplayed(shown));
        showSteps(shown);
        deliver(() -> listener.onAdHidden(shown));
    }

    /** The format's callbacks between displayed and hidden. */
    void showSteps(MaxAd shown) {
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }

    void deliver(Runnable callback) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                callback.run();
            }
        });
    }
}
