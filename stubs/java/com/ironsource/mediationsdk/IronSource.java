// Stand-in for the ironSource SDK 7.x (com.ironsource.mediationsdk): the static entry point. init of the
// rewarded unit makes a video available; loadInterstitial makes an interstitial ready; shows play through their
// callbacks. All callbacks go to the listeners set at delivery time, on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    /** All SDK state; tests may reset it to null. */
    private static IronSource instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private String appKey;
    private InterstitialListener interstitialListener;
    private RewardedVideoListener rewardedListener;
    private boolean interstitialReady;
    private boolean rewardedAvailable;
    private boolean rewardedLoading;

    private static synchronized IronSource state() {
        if (instance == null) {
            instance = new IronSource();
        }
        return instance;
    }

    /** No advertising id in the stand-in. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String userId) {
        // Kept by the real SDK for its reports; nothing here reads it.
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        // Nothing here depends on the network state.
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource s = state();
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        s.appKey = appKey;
        for (AD_UNIT unit : adUnits) {
            s.initialized.add(unit);
        }
        // The rewarded unit loads by itself once initialized.
        if (s.initialized.contains(AD_UNIT.REWARDED_VIDEO) && !s.rewardedAvailable && !s.rewardedLoading) {
            s.rewardedLoading = true;
            // Availability turns true on the next main-looper turn with no ad load, unlike the
            // real SDK, which reports availability only after a network load.
            post(() -> {
                s.rewardedLoading = false;
                s.rewardedAvailable = true;
                if (s.rewardedListener != null) {
                    s.rewardedListener.onRewardedVideoAvailabilityChanged(true);
                }
            });
        }
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        state().impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        state().impressionListeners.remove(listener);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        state().interstitialListener = listener;
    }

    public static void loadInterstitial() {
        IronSource s = state();
        if (!s.initialized.contains(AD_UNIT.INTERSTITIAL)) {
            interstitial(l -> l.onInterstitialAdLoadFailed(new IronSourceError(-1, "Interstitial unit is not initialized")));
            return;
        }
        post(() -> {
            s.interstitialReady = true;
            if (s.interstitialListener != null) {
                s.interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return state().interstitialReady;
    }

    public static void showInterstitial() {
        IronSource s = state();
        if (!s.interstitialReady) {
            interstitial(l -> l.onInterstitialAdShowFailed(new IronSourceError(-2, "No interstitial is ready")));
            return;
        }
        s.interstitialReady = false;
        post(() -> impression("interstitial", "DefaultInterstitial"));
        // Nothing is displayed: opened, show-succeeded and closed are posted at once, while the
        // real SDK reports closed only when the user dismisses the ad.
        interstitial(InterstitialListener::onInterstitialAdOpened);
        interstitial(InterstitialListener::onInterstitialAdShowSucceeded);
        interstitial(InterstitialListener::onInterstitialAdClosed);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        state().rewardedListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return state().rewardedAvailable;
    }

    public static void showRewardedVideo() {
        IronSource s = state();
        if (!s.rewardedAvailable) {
            rewarded(l -> l.onRewardedVideoAdShowFailed(new IronSourceError(-2, "No rewarded video is available")));
            return;
        }
        // No availability-changed(false) call follows and no next video loads; the real SDK
        // reloads by itself after a show, but here only another init with REWARDED_VIDEO does.
        s.rewardedAvailable = false;
        post(() -> impression("rewarded_video", "DefaultRewardedVideo"));
        rewarded(RewardedVideoListener::onRewardedVideoAdOpened);
        rewarded(RewardedVideoListener::onRewardedVideoAdStarted);
        rewarded(RewardedVideoListener::onRewardedVideoAdEnded);
        // The reward always comes, with an empty Placement that lacks the real reward name and
        // amount.
        rewarded(l -> l.onRewardedVideoAdRewarded(new Placement()));
        rewarded(RewardedVideoListener::onRewardedVideoAdClosed);
    }

    /**
     * The size is ignored.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        banner.load(state().initialized.contains(AD_UNIT.BANNER));
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    /** Tells every impression listener of one impression from the stand-in network, revenue 0. */
    static void impression(String adUnit, String placement) {
        IronSource s = state();
        ImpressionData data = new ImpressionData(adUnit, s.appKey, "StandIn", placement, 0.0);
        for (ImpressionDataListener listener : new ArrayList<>(s.impressionListeners)) {
            listener.onImpressionSuccess(data);
        }
    }

    static void post(Runnable runnable) {
        state().handler.post(runnable);
    }

    private interface Call<L> {
        void to(L listener);
    }

    private static void interstitial(Call<InterstitialListener> call) {
        IronSource s = state();
        post(() -> {
            if (s.interstitialListener != null) {
                call.to(s.interstitialListener);
            }
        });
    }

    private static void rewarded(Call<RewardedVideoListener> call) {
        IronSource s = state();
        post(() -> {
            if (s.rewardedListener != null) {
                call.to(s.rewardedListener);
            }
        });
    }
}
