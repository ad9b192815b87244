// Stand-in for the AppLovin MAX SDK (com.applovin): loads native ads; each load reports loaded with a new view
// on the main looper.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxNativeAdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so a load still under way reports nothing. */
    public void destroy() {
        listener = null;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
                listener.onNativeAdLoaded(new MaxNativeAdView(context, "Ad " + adUnitId), ad);
            }
        });
    }
}
