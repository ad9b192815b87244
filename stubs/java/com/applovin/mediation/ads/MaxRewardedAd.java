// Stand-in for the AppLovin MAX SDK (com.applovin): a full-screen rewarded ad, one per ad unit; a load reports
// loaded, a show reports displayed, video started, video completed, rewarded, hidden, all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {

    /** One object per ad unit id; destroy removes it. */
    private static Map<String, MaxRewardedAd> instance;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (instance == null) {
            instance = new HashMap<>();
        }
        return instance.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    @Override
    void showSteps(MaxAd shown) {
        deliver(() -> listener.onRewardedVideoStarted(shown));
        deliver(() -> listener.onRewardedVideoCompleted(shown));
        deliver(() -> listener.onUserRewarded(shown, new MaxReward()));
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) {
            if (instance != null) {
                instance.remove(adUnitId, this);
            }
        }
    }
}
