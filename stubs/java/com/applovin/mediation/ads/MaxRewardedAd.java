// Stand-in for the AppLovin MAX SDK (com.applovin): a full-screen rewarded ad, one per ad unit; a load reports
// loaded, a show reports displayed, video started, video completed, rewarded, hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    /** One object per ad unit id; destroy removes it. */
    private static Map<String, MaxRewardedAd> instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;
    private boolean destroyed;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (instance == null) {
            instance = new HashMap<>();
        }
        return instance.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(() -> {
            ad = new MaxAd(adUnitId, MaxAdFormat.REWARDED);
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
            MaxAd none = new MaxAd(adUnitId, MaxAdFormat.REWARDED);
            deliver(() -> listener.onAdDisplayFailed(none, new MaxError(-1, "No ad is ready to show")));
            return;
        }
        deliver(() -> listener.onAdDisplayed(shown));
        deliver(() -> listener.onRewardedVideoStarted(shown));
        deliver(() -> listener.onRewardedVideoCompleted(shown));
        deliver(() -> listener.onUserRewarded(shown, new MaxReward()));
        deliver(() -> listener.onAdHidden(shown));
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        synchronized (MaxRewardedAd.class) {
            if (instance != null) {
                instance.remove(adUnitId, this);
            }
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
