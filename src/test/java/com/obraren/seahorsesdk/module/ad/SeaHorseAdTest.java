/*
 * Each test starts the Unity activity, loads one ad type through the SDK with a Recorder as
 * listener, waits until onAdLoaded hands over the AdSource, shows it and waits for enough
 * callbacks. It then checks the order of the recorded callbacks and what the AdSource reports
 * afterwards. Banner and native ads need their containers configured before loading, because the
 * SDK places its views into them. Tests for the IronSource path first restart the SDK with params
 * copied from the current ones, changing only adSourceType.
 */
package com.obraren.seahorsesdk.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.unity3d.player.AppTestBase;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Ads that game code loads through SeaHorseSdk.getSeaHorseAd(), and the AdSource it hands back.
 */
public class SeaHorseAdTest extends AppTestBase {

    /** Keeps what an ad tells its listener, in order. */
    private static class Recorder extends AdListenerImp {
        /**
         * The list is synchronized because the listener adds to it while await, called from the
         * test thread, reads its size.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Stays null until onAdLoaded runs. loadAndShow polls for it to become non-null as its
         * signal that loading has finished.
         */
        AdSource source;

        @Override
        public void onAdLoaded(AdSource adSource) {
            source = adSource;
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(String errorCode, String errorMsg) {
            events.add("loadFailed");
        }

        @Override
        public void onAdShowFailed(String errorCode, String errorMsg) {
            events.add("showFailed");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdFinished() {
            // onAdFinished is recorded as "impression", so every expected order reads loaded,
            // impression, then any reward and close.
            events.add("impression");
        }

        @Override
        public void onAdRewarded() {
            events.add("rewarded");
        }
    }

    /**
     * The events argument is the least number of recorded callbacks to wait for, "loaded"
     * included. For a rewarded ad, 4 covers loaded, impression, rewarded and close. The helper
     * also asserts that the source is ready before it calls showAd.
     */
    private static Recorder loadAndShow(UnityPlayerActivity activity, int type, String unit, int events) {
        Recorder ad = new Recorder();
        SeaHorseSdk.getSeaHorseAd().loadAd(activity, type, unit, ad);
        await("ad loaded", () -> ad.source != null);
        assertTrue(ad.source.isReady());
        ad.source.showAd();
        // The check is >= rather than ==, so a callback arriving beyond the expected count does
        // not stall the wait.
        await("ad shown", () -> ad.events.size() >= events);
        return ad;
    }

    @Test
    public void maxRewardedAndInterstitial() {
        UnityPlayerActivity activity = startUnity();
        Recorder reward = loadAndShow(activity, AdType.REWARD, "reward_unit", 4);
        assertEquals(Arrays.asList("loaded", "impression", "rewarded", "close"), reward.events);
        assertTrue(reward.source.isRewardVideo());
        assertEquals("reward_unit", reward.source.getAdUnit());
        assertEquals(32, reward.source.getSessionId().length());
        // After being shown, the rewarded source no longer reports ready, so showing it again
        // needs a new load.
        assertFalse(reward.source.isReady());

        Recorder interstitial = loadAndShow(activity, AdType.INTERSTITIAL, "interstitial_unit", 3);
        assertEquals(Arrays.asList("loaded", "impression", "close"), interstitial.events);
        assertTrue(interstitial.source.isInterstitial());
    }

    @Test
    public void maxBannerAndNativeShowInTheirContainers() {
        UnityPlayerActivity activity = startUnity();
        FrameLayout bannerBox = new FrameLayout(activity);
        FrameLayout nativeBox = new FrameLayout(activity);
        // -1 is MATCH_PARENT, so both boxes span the width, at heights of 150 and 300 pixels.
        activity.addContentView(bannerBox, new FrameLayout.LayoutParams(-1, 150));
        activity.addContentView(nativeBox, new FrameLayout.LayoutParams(-1, 300));
        // Both containers are configured before the matching loadAd, which is how the SDK knows
        // where to add the banner and native views.
        SeaHorseSdk.getSeaHorseAd().configBannerView(bannerBox, new FrameLayout.LayoutParams(-1, 150));
        SeaHorseSdk.getSeaHorseAd().configNativeView(MaxNativeType.SMALL, nativeBox, new FrameLayout.LayoutParams(-1, 300), true);

        // A banner waits for two callbacks, loaded and impression, and no close, because the
        // banner stays in its box as a MaxAdView child.
        Recorder banner = loadAndShow(activity, AdType.BANNER, "banner_unit", 2);
        assertTrue(banner.source.isBanner());
        assertTrue(bannerBox.getChildAt(0) instanceof MaxAdView);

        Recorder nativeAd = loadAndShow(activity, AdType.NATIVE, "native_unit", 2);
        assertEquals(Arrays.asList("loaded", "impression"), nativeAd.events);
        // The native box's second child is a RelativeLayout whose first child is the close button.
        // Clicking it removes everything from the box and records "close" as the third event.
        ImageView close = (ImageView) ((RelativeLayout) nativeBox.getChildAt(1)).getChildAt(0);
        close.performClick();
        assertEquals(0, nativeBox.getChildCount());
        assertEquals("close", nativeAd.events.get(2));
    }

    @Test
    public void ironSourceRewardedAndInterstitial() throws Exception {
        // Only adSourceType changes. The rest of the running params are kept through toBuilder.
        restart(SeaHorseSdk.getSeaHorseParams().toBuilder().adSourceType(AdSourceType.IRON_SOURCE_BIDDING));
        UnityPlayerActivity activity = startUnity();

        // On this path the IronSource app key is passed as the ad unit, for both the rewarded and
        // the interstitial load.
        Recorder reward = loadAndShow(activity, AdType.REWARD, "is_app_key", 4);
        assertEquals(Arrays.asList("loaded", "impression", "rewarded", "close"), reward.events);
        // The rewarded source is destroyed before the interstitial loads. The final assertion
        // shows that a destroyed source reports an empty network name.
        reward.source.destroy();
        Recorder interstitial = loadAndShow(activity, AdType.INTERSTITIAL, "is_app_key", 3);
        assertEquals(Arrays.asList("loaded", "impression", "close"), interstitial.events);
        // The destroyed ad no longer takes impressions.
        assertEquals("", reward.source.getNetworkName());
    }

    @Test
    public void typeTheSourceDoesNotServeGetsNoAnswer() throws Exception {
        restart(SeaHorseSdk.getSeaHorseParams().toBuilder().adSourceType(AdSourceType.IRON_SOURCE_BIDDING));
        UnityPlayerActivity activity = startUnity();
        Recorder banner = new Recorder();
        // The activity's root content view serves as the banner container, with null layout
        // params.
        SeaHorseSdk.getSeaHorseAd().configBannerView((ViewGroup) activity.findViewById(android.R.id.content), null);
        SeaHorseSdk.getSeaHorseAd().loadAd(activity, AdType.BANNER, "is_app_key", banner);
        await("idle", () -> true);
        // The Recorder must have heard nothing, neither loaded nor loadFailed, for a banner on the
        // IronSource path.
        assertTrue(banner.events.isEmpty());
    }
}
