package com.obraren.seahorsesdk.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon button of the web page screen's guide bar.
 */
public class IconImageView extends ImageView {

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
