package com.obraren.overseas;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.ad.AdListener;
import com.obraren.seahorsesdk.module.ad.AdSource;

/**
 * @description: Iron Source 广告实现类
 */
public class IronSourceRewardedAd extends AdSource implements RewardedVideoListener {

  public static final int TYPE_REWARDED = 262176;

  private AdEventReporter reporter;

  /**
   * Makes onAdLoaded fire once per instance. It is never reset, so later availability changes do
   * not report a load again.
   */
  private boolean loadReported = false;
  private ImpressionData impressionData;
  private ImpressionDataListener impressionListener;

  public IronSourceRewardedAd(AdListener listener) {
    type = TYPE_REWARDED;
    reporter = new AdEventReporter(listener, TYPE_REWARDED);
  }

  @Override
  public void destroy() {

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
    return IronSource.isRewardedVideoAvailable();
  }

  @Override
  public void onRewardedVideoAdClicked(Placement placement) {
    /*
      Invoked when the user clicks the RewardedVideo ad unit.
      */
    reporter.onAdClicked();
  }

  @Override
  public void onRewardedVideoAdClosed() {
    /*
      Invoked when the RewardedVideo ad view is about to be closed. Your activity will now regain its focus.
     */
    reporter.onAdClose();
  }

  @Override
  public void onRewardedVideoAdEnded() {
    //Invoked when the end user has viewed and closed the Rewarded Video.
  }

  // 实现发放奖励逻辑
  @Override
  public void onRewardedVideoAdRewarded(Placement placement) {
		/*
			The Rewarded Video ad view has granted a reward.
		 */
    reporter.onAdRewarded();
  }

  @Override
  public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
    /*
		Invoked when RewardedVideo call to show a rewarded video has failed
		IronSourceError contains the reason for the failure.
     	*/
    reporter.onAdShowFailed(String.valueOf(ironSourceError.getErrorCode()),
        ironSourceError.getErrorMessage());
  }

  @Override
  public void onRewardedVideoAdStarted() {
    /*
		    Invoked when the video ad starts playing.
     	*/
    reporter.onAdFinished();
  }

  /**
   * 广告加载成功与失败都会回调
   *
   * @param available      是否有可用的广告
   */
  @Override
  public void onRewardedVideoAvailabilityChanged(boolean available) {
    if (available) {
      if (!loadReported) {
        loadReported = true;
        reporter.onAdLoaded(this);
      }
    } else {
      // Unavailability is only logged, and no load-failed event reaches the reporter.
      SdkLog.logError("IronsourceRewardedAd",
          OverseasUtils.getStringById(R.string.ISAd_Load_Error));
    }
  }

  @Override
  public void onRewardedVideoAdOpened() {
    /*
      Invoked when the RewardedVideo ad view has opened.
      */

  }

  @Override
  public void showAd() {
    if (!isReady()) {
      SdkLog.logError("IronsourceRewardedAd",
          OverseasUtils.getStringById(R.string.ISAd_APlease_Load));
    }
    // A not-ready state is only logged, and showRewardedVideo still runs.
    IronSource.showRewardedVideo();
  }

  /**
   * @param appKey 你的appKey
   */
  public void initAndLoad(Activity activity, String appKey) {
    reporter.setRequestStartTime(System.currentTimeMillis());
    // The listener is set before init so availability callbacks reach this object.
    IronSource.setRewardedVideoListener(this);
    // If a video is already available, the load is reported at once and init is skipped. No
    // impression listener is added then, so the getters return "" and 0. loadReported is set,
    // so a later availability callback does not report the load a second time.
    if (isReady()) {
      loadReported = true;
      reporter.onAdLoaded(this);
    } else {
      impressionListener = new ImpressionDataListener() {
        @Override
        public void onImpressionSuccess(ImpressionData impressionData) {
          IronSourceRewardedAd.this.impressionData = impressionData;
        }
      };
      IronSource.addImpressionDataListener(impressionListener);
      // No explicit load call is made; the loaded event comes only from
      // onRewardedVideoAvailabilityChanged.
      IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
    }
  }
}
