/*
 * Base for a loaded ad handed to AdListener.onAdLoaded: subclasses supply readiness, display,
 * revenue and identifying details, while type holds AdType bit flags that the is-methods test.
 */
package com.obraren.seahorsesdk.module.ad;

public abstract class AdSource {
    protected int type;

    public abstract boolean isReady();

    public abstract void showAd();

    public abstract String getNetworkName();

    public abstract String getAdUnit();

    public abstract String getAdFormat();

    public abstract String getSessionId();

    public abstract double getAdRevenue();

    public abstract String getPlacement();

    public abstract void destroy();

    public int getType() {
        return type;
    }

    /**
     * Tests one bit, so a type that combines flags, such as BANNER | REWARD = 34, makes both
     * isBanner and isRewardVideo true.
     */
    public boolean isBanner() {
        return (type & AdType.BANNER) != 0;
    }

    public boolean isInterstitial() {
        return (type & AdType.INTERSTITIAL) != 0;
    }

    public boolean isRewardVideo() {
        return (type & AdType.REWARD) != 0;
    }
}
