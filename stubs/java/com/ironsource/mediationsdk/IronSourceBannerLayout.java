// Stand-in for the ironSource SDK 7.x (com.ironsource.mediationsdk): a banner view; a load reports loaded on the
// main looper, and an impression is reported when the loaded banner is attached to a window.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    private BannerListener listener;
    private boolean loaded;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
        TextView label = new TextView(activity);
        label.setText("Ad banner");
        addView(label);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    void load(boolean initialized) {
        IronSource.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (initialized) {
                loaded = true;
                listener.onBannerAdLoaded();
            } else {
                listener.onBannerAdLoadFailed(new IronSourceError(-1, "Banner unit is not initialized"));
            }
        });
    }

    void destroy() {
        destroyed = true;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !destroyed) {
            IronSource.post(() -> {
                if (!destroyed) {
                    IronSource.impression("banner", "DefaultBanner");
                }
            });
        }
    }
}
