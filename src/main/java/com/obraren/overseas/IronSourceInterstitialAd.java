package com.obraren.overseas;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.ad.AdListener;
import com.obraren.seahorsesdk.module.ad.AdSource;

/**
 * Readiness is taken straight from IronSource, not from a local flag.
 */
public class IronSourceInterstitialAd extends AdSource implements InterstitialListener {

  public static final int TYPE_INTERSTITIAL = 262148;

  private AdEventReporter reporter;
  private ImpressionData impressionData;
  private ImpressionDataListener impressionListener;


  public IronSourceInterstitialAd(AdListener listener) {
    reporter = new AdEventReporter(listener, TYPE_INTERSTITIAL);
    type = TYPE_INTERSTITIAL;
  }

  @Override
  public void destroy() {
    // Clears the impression data and stops this ad's impression listener.
    impressionData = null;
    IronSource.removeImpressionDataListener(impressionListener);
  }

  @Override
  public String getAdFormat() {
    if (null != impressionData) {
      return impressionData.getAdUnit().toLowerCase();
    } else {
      return "";
    }
  }

  @Override
  public double getAdRevenue() {
    if (null != impressionData) {
      // Revenue is scaled by 1000: 0.002 becomes 2.0.
      return impressionData.getRevenue() * 1000;
    } else {
      return 0;
    }
  }

  @Override
  public String getAdUnit() {
    if (null != impressionData) {
      return impressionData.getInstanceId();
    } else {
      return "";
    }
  }

  @Override
  public String getNetworkName() {
    if (null != impressionData) {
      return impressionData.getAdNetwork();
    } else {
      return "";
    }
  }

  @Override
  public String getPlacement() {
    if (null != impressionData) {
      return impressionData.getPlacement();
    } else {
      return "";
    }
  }

  @Override
  public String getSessionId() {
    return reporter.getSessionId();
  }

  @Override
  public boolean isReady() {
    return IronSource.isInterstitialReady();
  }

  @Override
  public void onInterstitialAdClicked() {
    //Invoked when end user clicked on the interstitial ad.
    reporter.onAdClicked();
  }

  @Override
  public void onInterstitialAdClosed() {
    //Invoked when the ad is closed and the user is about to return to the application.
    reporter.onAdClose();
  }

  @Override
  public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
    //Invoked when the Interstitial Ad Unit has failed to load.
    reporter.onAdLoadFailed(String.valueOf(ironSourceError.getErrorCode()),
        ironSourceError.getErrorMessage());
  }

  @Override
  public void onInterstitialAdOpened() {
    //Invoked when the Interstitial Ad Unit has opened.
  }

  @Override
  public void onInterstitialAdReady() {
    //Invoked when the Interstitial is Ready to shown after load function is called
    reporter.onAdLoaded(this);
  }

  @Override
  public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
    //Invoked when the ad fails to show.
    reporter.onAdShowFailed(String.valueOf(ironSourceError.getErrorCode()),
        ironSourceError.getErrorMessage());
  }

  @Override
  public void onInterstitialAdShowSucceeded() {
    //Invoked when the interstitial ad has been shown.
    reporter.onAdFinished();
  }

  @Override
  public void showAd() {
    // A not-ready state is only logged, and showInterstitial still runs.
    if (!isReady()) {
      SdkLog.logError("IronsourceInterstitialAd",
          OverseasUtils.getStringById(R.string.ISAd_APlease_Load));
    }
    IronSource.showInterstitial();
  }

  /**
   * @param appKey 你的appKey
   */
  public void initAndLoad(Activity activity, String appKey) {
    reporter.setRequestStartTime(System.currentTimeMillis());
    // The listener is set before init and load so the ready and failed callbacks reach this
    // object.
    IronSource.setInterstitialListener(this);
    IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
    impressionListener = new ImpressionDataListener() {
      @Override
      public void onImpressionSuccess(ImpressionData impressionData) {
        IronSourceInterstitialAd.this.impressionData = impressionData;
      }
    };
    IronSource.addImpressionDataListener(impressionListener);
    IronSource.loadInterstitial();
  }
}
