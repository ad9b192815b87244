package com.obraren.overseas;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.ad.AdListener;
import com.obraren.seahorsesdk.module.ad.AdSource;

/**
 * Wraps one IronSource banner. initAndLoad creates it, and it is added to the container only after
 * the load callback has set bannerLoaded.
 */
public class IronSourceBannerAd extends AdSource implements BannerListener {

  public static final int TYPE_BANNER = 262146;

  private IronSourceBannerLayout banner;
  private ImpressionData impressionData;
  private ImpressionDataListener impressionListener;
  private AdEventReporter reporter;
  private ViewGroup container;
  private ViewGroup.LayoutParams layoutParams;
  private boolean bannerLoaded;

  public IronSourceBannerAd(AdListener listener, ViewGroup container,
      ViewGroup.LayoutParams params) {
    reporter = new AdEventReporter(listener, TYPE_BANNER);
    type = TYPE_BANNER;
    this.container = container;
    this.layoutParams = params;
  }

  @Override
  public void destroy() {
    // banner is null until initAndLoad runs, so destroy does nothing before that.
    if(null != banner){
      container.removeView(banner);
      impressionData = null;
      IronSource.removeImpressionDataListener(impressionListener);
      IronSource.destroyBanner(banner);
    }
  }

  @Override
  public String getAdFormat() {
    // Impression data is set only after an impression, so until then these getters return "" or 0.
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
    return bannerLoaded;
  }

  @Override
  public void onBannerAdClicked() {
    // called after a banner has been clicked.
    reporter.onAdClicked();
  }

  @Override
  public void onBannerAdLeftApplication() {
    // called after a banner has attempted to open the native store and the user has left the application
  }

  @Override
  public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
    bannerLoaded = false;
    // called after an attempt to load a banner has failed
    reporter.onAdLoadFailed(String.valueOf(ironSourceError.getErrorCode()),
        ironSourceError.getErrorMessage());
  }

  @Override
  public void onBannerAdLoaded() {
    // Called after a banner ad has been successfully loaded
    bannerLoaded = true;
    reporter.onAdLoaded(this);

  }

  @Override
  public void onBannerAdScreenDismissed() {
    // removes and destroys the banner, then reports the close
    bannerLoaded = false;
    // The banner is removed from the container before it is destroyed. Clearing bannerLoaded first
    // makes a later showAd log an error instead of adding the destroyed view.
    container.removeView(banner);
    IronSource.destroyBanner(banner);
    banner = null;
    reporter.onAdClose();
  }

  @Override
  public void onBannerAdScreenPresented() {
    /*
     * Invoked when a full screen content is being presented as a result of user
     * action, for example when clicking the banner
     */
  }

  @Override
  public void showAd() {
    if (!isReady()) {
      SdkLog.logError("IronsourceAdSdk",
          OverseasUtils.getStringById(R.string.ISAd_APlease_Load));
    } else {
      // The banner can be shown once per load, because ViewGroup.addView throws if the view
      // already has a parent.
      container.addView(banner,layoutParams);
    }
  }

  /**
   * @param appKey 你的appKey
   */
  public void initAndLoad(Activity activity, String appKey) {
    reporter.setRequestStartTime(System.currentTimeMillis());
    // init must run before createBanner. The listener is set before loadBanner so the load
    // callbacks reach this object.
    IronSource.init(activity, appKey, IronSource.AD_UNIT.BANNER);
    banner = IronSource.createBanner(activity, ISBannerSize.BANNER);

    banner.setBannerListener(this);

    // Each initAndLoad call adds an impression listener that keeps the latest impression on this
    // instance, until destroy removes it.
    impressionListener = new ImpressionDataListener() {
      @Override
      public void onImpressionSuccess(ImpressionData impressionData) {
        IronSourceBannerAd.this.impressionData = impressionData;
      }
    };
    IronSource.addImpressionDataListener(impressionListener);
    IronSource.loadBanner(banner);
  }
}
