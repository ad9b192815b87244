/*
 * Loads, caches and shows rewarded, interstitial and banner ads through the SeaHorse ad SDK for a
 * Unity game, and reports each ad event back to Unity via OpenSDKUnityHelper.unityCallBack under
 * the call id of the latest request for that type. A single lazily created instance holds the
 * cached reward and interstitial sources, the banner container, the banner flags and the per-type
 * retry counters. Reward and interstitial ads take one of two paths: a preload stores the loaded
 * source for a later showAd, while an on-demand load shows the ad as soon as it arrives. The
 * banner needs configBannerLayoutParams to build its container first. After that, showAd removes
 * any current banner and loads a new one, with all view work posted to the UI thread.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerApplication;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.ad.AdListenerImp;
import com.obraren.seahorsesdk.module.ad.AdSource;
import com.obraren.seahorsesdk.module.ad.AdType;

import java.lang.reflect.Field;

public class OpenSDKAdHelper {

    /**
     * 加载失败重试次数
     */
    private static final int RETRY_TIME = 5;

    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed object visible to other threads.
     */
    private static volatile OpenSDKAdHelper instance;

    /**
     * 激励视频Source
     */
    private AdSource rewardAdSource;
    /**
     * 插屏Source
     */
    private AdSource interstitialAdSource;
    /**
     * banner广告展示容器
     */
    private FrameLayout contentView;
    private FrameLayout bannerContainer;
    private AdSource bannerAdSource;

    /**
     * 加载广告失败重试次数
     */
    private int loadRewardAdTimes = 0;
    /**
     * Each counter rises on each failed load, and a retry happens only while it is below
     * RETRY_TIME (5), so a run of failures makes five load attempts in all: the first plus four
     * retries. Only a successful load resets it.
     */
    private int loadInterstitialAdTimes = 0;
    private int loadBannerAdTimes = 0;

    private static final String TAG = "OpenSDKAdHelper";

    /**
     * Holds the Unity identifier of the latest showAd call for each type, starting at "-1". Every
     * later event of that type is reported under the current value, so a new showAd also relabels
     * callbacks from an ad still in progress.
     */
    private String rewardAdCallId = "-1";
    private String interstitialAdCallId = "-1";
    private String bannerAdCallId = "-1";

    /**
     * Set before the UI work is posted, so configBannerLayoutParams builds the container at most
     * once, even if that work throws.
     */
    private boolean hasConfigBanner;
    /**
     * Holds the last visibility asked for through setBannerVisibility; a banner that loads later
     * is shown or hidden to match it.
     */
    private boolean bannerIsVisibility = true;
    /**
     * banner是否已被移除
     */
    private boolean bannerHasRemoved;

    /**
     * Taken from UnityPlayer.currentActivity when the first getInstance call runs and kept for the
     * life of the instance; every load and UI post uses it.
     */
    private Activity activity;

    public static OpenSDKAdHelper getInstance() {
        if (instance == null) {
            synchronized (OpenSDKAdHelper.class) {
                if (instance == null) {
                    instance = new OpenSDKAdHelper();
                }
            }
        }
        return instance;
    }

    private OpenSDKAdHelper() {
        activity = UnityPlayer.currentActivity;
    }

    /**
     * Returns the session id of the cached preloaded source. It gives an empty string for banners,
     * for unknown types, or when nothing has been preloaded; an ad shown straight from an
     * on-demand load is never cached here.
     */
    public String getSessionId(int adType) {
        String sessionId = "";
        if (adType == AdType.REWARD) {
            if (rewardAdSource != null) {
                sessionId = rewardAdSource.getSessionId();
            }
        } else if (adType == AdType.INTERSTITIAL) {
            if (interstitialAdSource != null) {
                sessionId = interstitialAdSource.getSessionId();
            }
        }
        return sessionId;
    }


    /**
     * 激励视频广告
     */
    public void preloadRewardAd(boolean preLoad) {
        // With preLoad true, the loaded source is only cached for showAd; with false, it is shown
        // at once and nothing is cached. Load failures retry only on the preload path, while
        // on-demand failures go to Unity as OnAdLoadFailed.
        SeaHorseSdk.getSeaHorseAd().loadAd(activity,
                32,
                UnityPlayerApplication.GetApplication().getResources().getString(R.string.rewardAdPlacement),
                new AdListenerImp() {
                    @Override
                    public void onAdLoaded(AdSource source) {
                        // A success ends any run of failures, so the next failure starts a fresh
                        // count of five attempts.
                        loadRewardAdTimes = 0;
                        if (preLoad) {
                            rewardAdSource = source;
                        } else {
                            OpenSDKUnityHelper.unityCallBack(rewardAdCallId, AdCallBack.AD_LOADED);
                            source.showAd();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(String code, String msg) {
                        if (preLoad) {
                            // Example: after the fifth consecutive failure the counter is 5, 5 < 5
                            // is false, and retrying stops. Later preloads that fail keep counting
                            // up and do not retry until one succeeds.
                            loadRewardAdTimes++;
                            if (loadRewardAdTimes < RETRY_TIME) {
                                preloadRewardAd(true);
                            }
                        } else {
                            OpenSDKUnityHelper.unityCallBack(rewardAdCallId, AdCallBack.AD_LOAD_FAILED);
                        }

                    }

                    @Override
                    public void onAdShowFailed(String code, String msg) {
                        OpenSDKUnityHelper.unityCallBack(rewardAdCallId, AdCallBack.AD_SHOW_FAILED);
                        // A fresh preload follows both a failed show and a close, so that a source
                        // can be cached for the next showAd.
                        preloadRewardAd(true);
                    }

                    @Override
                    public void onAdClicked() {
                        OpenSDKUnityHelper.unityCallBack(rewardAdCallId, AdCallBack.AD_CLICKED);
                    }

                    @Override
                    public void onAdFinished() {
                        OpenSDKUnityHelper.unityCallBack(rewardAdCallId, AdCallBack.AD_SHOWED);
                    }

                    @Override
                    public void onAdRewarded() {
                        OpenSDKUnityHelper.unityCallBack(rewardAdCallId, AdCallBack.AD_REWARDED);
                    }

                    @Override
                    public void onAdClose() {
                        OpenSDKUnityHelper.unityCallBack(rewardAdCallId, AdCallBack.AD_CLOSED);
                        preloadRewardAd(true);
                    }
                });

    }

    /**
     * 插屏广告
     */
    public void preloadInterstitialAd(boolean preLoad) {
        // Follows the same flow as preloadRewardAd, with its own cached source, counter and call
        // id, and no rewarded event.
        SeaHorseSdk.getSeaHorseAd().loadAd(activity,
                4,
                UnityPlayerApplication.GetApplication().getResources().getString(R.string.interstitialAdPlacement),
                new AdListenerImp() {
                    @Override
                    public void onAdLoaded(AdSource source) {
                        loadInterstitialAdTimes = 0;
                        if (preLoad) {
                            interstitialAdSource = source;
                        } else {
                            OpenSDKUnityHelper.unityCallBack(interstitialAdCallId, AdCallBack.AD_LOADED);
                            source.showAd();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(String code, String msg) {
                        if (preLoad) {
                            loadInterstitialAdTimes++;
                            if (loadInterstitialAdTimes < RETRY_TIME) {
                                preloadInterstitialAd(true);
                            }
                        } else {
                            OpenSDKUnityHelper.unityCallBack(interstitialAdCallId, AdCallBack.AD_LOAD_FAILED);
                        }

                    }

                    @Override
                    public void onAdShowFailed(String code, String msg) {
                        OpenSDKUnityHelper.unityCallBack(interstitialAdCallId, AdCallBack.AD_SHOW_FAILED);
                        preloadInterstitialAd(true);
                    }

                    @Override
                    public void onAdClicked() {
                        OpenSDKUnityHelper.unityCallBack(interstitialAdCallId, AdCallBack.AD_CLICKED);
                    }

                    @Override
                    public void onAdFinished() {
                        OpenSDKUnityHelper.unityCallBack(interstitialAdCallId, AdCallBack.AD_SHOWED);
                    }

                    @Override
                    public void onAdClose() {
                        OpenSDKUnityHelper.unityCallBack(interstitialAdCallId, AdCallBack.AD_CLOSED);
                        preloadInterstitialAd(true);
                    }
                });
    }

    /**
     * 广告展示
     */
    public void showAd(int adType, String callId) {
        // Stores callId before showing, so every event of this show is reported under it,
        // including events from an on-demand load. A cached ready source is shown at once;
        // otherwise an on-demand load shows the ad when it arrives.
        if (adType == AdType.REWARD) {
            rewardAdCallId = callId;
            if (rewardAdSource != null && rewardAdSource.isReady()) {
                rewardAdSource.showAd();
            } else {
                preloadRewardAd(false);
            }
        } else if (adType == AdType.INTERSTITIAL) {
            interstitialAdCallId = callId;
            if (interstitialAdSource != null && interstitialAdSource.isReady()) {
                interstitialAdSource.showAd();
            } else {
                preloadInterstitialAd(false);
            }
        } else if (adType == AdType.BANNER) {
            bannerAdCallId = callId;
            // Both calls post to the UI thread in this order, so the old banner is destroyed and
            // bannerHasRemoved set to true before loadBanner clears the flag and starts the new
            // load.
            removeBanner();
            loadBanner();
        } else {
            Log.e(TAG, "no support the ad type," + adType);
        }
    }

    /**
     * 指定banner广告的位置
     *
     * @param offsetY 要求为绝对像素，且0-屏幕高度-50dp(广告布局高度）
     */
    public void configBannerLayoutParams(final float offsetY) {
        if (hasConfigBanner) {
            return;
        }
        hasConfigBanner = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 通过反射取得UnityPlayerActivity中的mUnityPlayer视图
                    Class clazz = Class.forName("com.unity3d.player.UnityPlayerActivity");
                    // The Unity view is reached through the private mUnityPlayer field and cast to
                    // FrameLayout. A failure here is caught below before the container is created,
                    // which leaves bannerContainer null, so loadBanner then refuses to run.
                    Field field = clazz.getDeclaredField("mUnityPlayer");
                    field.setAccessible(true);
                    contentView = (FrameLayout) field.get(activity);

                    FrameLayout.LayoutParams outLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    bannerContainer = new FrameLayout(activity);
                    // If the view has not been laid out yet, its height is 0 and every nonzero
                    // offset falls into the bottom case.
                    float height = contentView.getHeight();
                    int bannerHeightPx = OpenSDKUtils.dip2px(50f);
                    // Example with a 1920 px tall view and a 150 px banner: offsetY 600 lies
                    // inside (0, 1770) and sets Y to 600; offsetY 0 pins the banner to the top; a
                    // negative offset, or 1770 and above, pins it to the bottom.
                    if (offsetY > 0 && offsetY < height - bannerHeightPx) {
                        //放在指定位置
                        bannerContainer.setY(offsetY);
                    } else if (offsetY == 0) {
                        //放在顶部
                        outLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    } else {
                        //放在底部
                        outLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    }
                    // The container spans the full width with wrapped height inside the Unity
                    // view. The SDK is then handed the container with a full-width layout of
                    // exactly the 50 dp banner height.
                    contentView.addView(bannerContainer, outLayoutParams);
                    bannerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    SeaHorseSdk.getSeaHorseAd().configBannerView(bannerContainer,
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeightPx));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 横幅广告
     */
    private void loadBanner() {
        // Runs on the UI thread because it reads and changes the container; without a configured
        // container it logs and does nothing. Clearing bannerHasRemoved marks this load as
        // current, so a removeBanner that runs before the result arrives makes the result be
        // destroyed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer == null) {
                    Log.e(TAG, "Can't load a bannerAd without container view.");
                    return;
                }
                bannerHasRemoved = false;
                SeaHorseSdk.getSeaHorseAd().loadAd(activity,
                        2,
                        UnityPlayerApplication.GetApplication().getResources().getString(R.string.bannerAdPlacement),
                        new AdListenerImp() {
                            @Override
                            public void onAdLoaded(AdSource source) {
                                // A removeBanner that ran while this load was pending makes the
                                // fresh source be destroyed instead of shown.
                                if (bannerHasRemoved) {
                                    source.destroy();
                                } else {
                                    loadBannerAdTimes = 0;
                                    // Only a source the SDK marks as a banner is kept for
                                    // removeBanner and isReady.
                                    if (source.isBanner()) {
                                        bannerAdSource = source;
                                    }
                                    if (source.isReady()) {
                                        // Raises the Unity view above its siblings so the banner
                                        // container inside it is drawn on top.
                                        contentView.bringToFront();
                                        bannerContainer.setVisibility(bannerIsVisibility ? View.VISIBLE : View.INVISIBLE);
                                        source.showAd();
                                        // When the banner is hidden, auto refresh of the shown
                                        // view is halted; this expects the container's first child
                                        // to be a MaxAdView.
                                        if (bannerContainer.getChildCount() > 0 && !bannerIsVisibility) {
                                            ((MaxAdView) (bannerContainer.getChildAt(0))).stopAutoRefresh();

                                        }
                                    }
                                    // OnAdLoaded goes to Unity even when the source was not ready
                                    // and nothing was shown.
                                    OpenSDKUnityHelper.unityCallBack(bannerAdCallId, AdCallBack.AD_LOADED);
                                }
                            }

                            @Override
                            public void onAdLoadFailed(String code, String msg) {
                                // Each failure is reported, then retried with the same
                                // five-attempt cap as the other types, stopping early once the
                                // banner has been removed.
                                OpenSDKUnityHelper.unityCallBack(bannerAdCallId, AdCallBack.AD_LOAD_FAILED);
                                loadBannerAdTimes++;
                                if (loadBannerAdTimes < RETRY_TIME && !bannerHasRemoved) {
                                    loadBanner();
                                }
                            }

                            @Override
                            public void onAdShowFailed(String code, String msg) {
                                OpenSDKUnityHelper.unityCallBack(bannerAdCallId, AdCallBack.AD_SHOW_FAILED);
                                // Unlike load failures, a failed show or a close reloads with no
                                // cap, unless the banner has been removed.
                                if (!bannerHasRemoved) {
                                    loadBanner();
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                OpenSDKUnityHelper.unityCallBack(bannerAdCallId, AdCallBack.AD_CLICKED);
                            }

                            @Override
                            public void onAdFinished() {
                                OpenSDKUnityHelper.unityCallBack(bannerAdCallId, AdCallBack.AD_SHOWED);
                            }

                            @Override
                            public void onAdClose() {
                                OpenSDKUnityHelper.unityCallBack(bannerAdCallId, AdCallBack.AD_CLOSED);
                                if (!bannerHasRemoved) {
                                    loadBanner();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 设置Banner可见性
     */
    public void setBannerVisibility(final boolean active) {
        // The flag is recorded only when a container exists, so a call made before
        // configBannerLayoutParams is dropped and does not affect later loads. Auto refresh
        // follows visibility, and the first child is expected to be a MaxAdView.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
                    if (bannerContainer.getChildCount() > 0) {
                        if (active) {
                            ((MaxAdView) (bannerContainer.getChildAt(0))).startAutoRefresh();
                        } else {
                            ((MaxAdView) (bannerContainer.getChildAt(0))).stopAutoRefresh();
                        }
                    }
                    bannerIsVisibility = active;
                }
            }
        });
    }

    /**
     * 移除banner广告
     */
    public void removeBanner() {
        // Clearing bannerAdSource makes isReady report false for banners until a new banner source
        // loads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // bannerHasRemoved is set even while a load is still under way, so its late result
                // is dropped. The container is kept and just emptied so that loadBanner can reuse it.
                if (bannerAdSource != null) {
                    bannerAdSource.destroy();
                    bannerAdSource = null;
                }
                bannerHasRemoved = true;
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                }
            }
        });
    }

    /**
     * This is not a pure query: a reward or interstitial check that finds no ready cached source
     * also starts a preload, so repeated polling issues repeated loads. Banners are only checked.
     * Unknown types log an error and return false.
     */
    public boolean isReady(int adType) {
        boolean isReady = false;
        if (adType == AdType.REWARD) {
            if (rewardAdSource != null && rewardAdSource.isReady()) {
                isReady = true;
            }
            if (!isReady) {
                preloadRewardAd(true);
            }
        } else if (adType == AdType.INTERSTITIAL) {
            if (interstitialAdSource != null && interstitialAdSource.isReady()) {
                isReady = true;
            }
            if (!isReady) {
                preloadInterstitialAd(true);
            }
        } else if (adType == AdType.BANNER) {
            if (bannerAdSource != null && bannerAdSource.isReady()) {
                isReady = true;
            }
        } else {
            Log.e(TAG, "no support the ad type," + adType);
        }
        return isReady;
    }


    /**
     * Event names sent to Unity as the part after the call id, for example "7|OnAdRewarded".
     */
    public @interface AdCallBack {
        String AD_LOADED = "OnAdLoaded";
        String AD_LOAD_FAILED = "OnAdLoadFailed";
        String AD_SHOW_FAILED = "OnAdShowFailed";
        String AD_CLICKED = "OnAdClicked";
        String AD_SHOWED = "OnAdShowed";
        String AD_REWARDED = "OnAdRewarded";
        String AD_CLOSED = "OnAdClosed";
    }

}
