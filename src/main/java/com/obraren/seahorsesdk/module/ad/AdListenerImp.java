/*
 * Base class that callers extend to receive ad events; SeaHorseAd.loadAd takes this type rather
 * than AdListener, so a listener for loading ads must subclass it and override only the callbacks
 * it needs.
 */
package com.obraren.seahorsesdk.module.ad;

/**
 * <p>
 * AdListener 的空实现，按需覆写
 * </p>
 */
public class AdListenerImp implements AdListener {


    @Override
    public void onAdLoaded(AdSource adSource) {
    }

    @Override
    public void onAdLoadFailed(String errorCode, String errorMsg) {
    }

    @Override
    public void onAdShowFailed(String errorCode, String errorMsg) {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdFinished() {
    }

    @Override
    public void onAdRewarded() {
    }
}
