// Stand-in for the AppLovin MAX SDK (com.applovin): the view of a loaded native ad, a frame with a title line.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context, String title) {
        super(context);
        TextView label = new TextView(context);
        label.setText(title);
        addView(label);
    }

    public void recycle() {
        removeAllViews();
    }
}
