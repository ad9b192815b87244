// Stand-in for the AppLovin MAX SDK (com.applovin): a banner view; a load reports loaded, the loaded banner reports
// displayed once it is attached to a window and hidden when it is detached again, all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean displayed;
    private boolean destroyed;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(() -> {
            ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("Ad " + adUnitId);
            addView(label);
            listener.onAdLoaded(ad);
            display();
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    /** The flag kept by start/stopAutoRefresh (true until stopped); nothing refreshes in the stand-in. */
    public boolean isAutoRefreshing() {
        return autoRefresh;
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (displayed) {
            displayed = false;
            MaxAd shown = ad;
            deliver(() -> listener.onAdHidden(shown));
        }
    }

    private void display() {
        if (ad != null && !displayed && !destroyed && isAttachedToWindow()) {
            displayed = true;
            MaxAd shown = ad;
            deliver(() -> listener.onAdDisplayed(shown));
        }
    }

    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                callback.run();
            }
        });
    }
}
