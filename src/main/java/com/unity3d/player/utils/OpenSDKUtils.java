/*
 * Converts between dp and pixels with the system display density, and finds the status bar height
 * in pixels. It first reads the internal dimen class by reflection, then tries the public
 * identifier lookup, and falls back to 36 dp converted to pixels.
 */
package com.unity3d.player.utils;

import android.content.res.Resources;

import java.lang.reflect.Field;

public class OpenSDKUtils {

    private static final int DEFAULT_STATUS_BAR_HEIGHT_DP = 36;

    public static int getStatusBarHeight(Resources res) {
        if (res == null) {
            return getDefaultStatusBarHeight();
        }

        int statusBarHeight = 0;
        try {
            Class<?> crl = Class.forName("com.android.internal.R$dimen");
            Object public_insatnce = crl.newInstance();
            final Field status_bar_height_field = crl.getField("status_bar_height");
            // Any failure in this reflection is caught and leaves the height at 0, which sends
            // control on to the identifier lookup.
            statusBarHeight = res.getDimensionPixelSize(Integer.parseInt(status_bar_height_field.get(public_insatnce).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeightByIdentifier(res);
        }

        return statusBarHeight <= 0 ? getDefaultStatusBarHeight() : statusBarHeight;
    }

    private static int getStatusBarHeightByIdentifier(Resources res) {
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * 获取默认状态栏的高度(单位像素)
     * @return 默认状态栏高度
     */
    private static int getDefaultStatusBarHeight() {
        return dip2px(DEFAULT_STATUS_BAR_HEIGHT_DP);
    }
    /**
     * dp转pix
     * @param dpVal dp值
     * @return pix值
     */
    public static int dip2px(float dpVal) {
        Resources res = Resources.getSystem();
        float density = 1.0F;

        if (res != null) {
            density = res.getDisplayMetrics().density;
        }

        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5.
        return (int)(dpVal * density + 0.5F);
    }

    /**
     * pix转dp
     * @param pxVal pix值
     * @return dp值
     */
    public static int px2dip(float pxVal) {
        Resources res = Resources.getSystem();

        float density = 1.0F;

        if (res != null) {
            density = res.getDisplayMetrics().density;
        }

        // The same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3.
        return (int)(pxVal / density + 0.5F);
    }
}
