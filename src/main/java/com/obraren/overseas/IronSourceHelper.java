/*
 * Static entry points for the ironSource SDK. One sets the user identity and network-state
 * tracking; the other two validate their arguments and start a rewarded or interstitial load on a
 * newly created ad object.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.ad.AdListener;

public class IronSourceHelper {

    public static void initIronSource(Context context) {
        String advertiserId = IronSource.getAdvertiserId(context);
        // Uses the advertiser id as the ironSource user id, falling back to the Android ID when it
        // is null or empty.
        IronSource.setUserId(TextUtils.isEmpty(advertiserId) ? OverseasUtils.getAndroidId(context) : advertiserId);
        IronSource.shouldTrackNetworkState(context, true);
    }

    public static void loadRewardedAd(Activity activity, String Key, AdListener listener) {
        // On a null activity or listener or an empty key, only an error is logged and the listener
        // is never called.
        if (activity == null || listener == null || TextUtils.isEmpty(Key)) {
            SdkLog.logError("IronsourceAdSdk", OverseasUtils.getStringById(R.string.ISAd_Rewarded_Null));
            return;
        }
        new IronSourceRewardedAd(listener).initAndLoad(activity, Key);
    }

    public static void loadInterstitialAd(Activity activity, String Key, AdListener listener) {
        if (activity == null || listener == null || TextUtils.isEmpty(Key)) {
            SdkLog.logError("IronsourceAdSdk", OverseasUtils.getStringById(R.string.ISAd_Interstitial_Null));
            return;
        }
        new IronSourceInterstitialAd(listener).initAndLoad(activity, Key);
    }
}
