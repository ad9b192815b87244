/*
 * Ad formats as single-bit int flags from 1 to 32, so they can be combined with | and tested with
 * &; source retention leaves only plain ints after compilation.
 */
package com.obraren.seahorsesdk.module.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdType {
    int NONE = 0;
    /**
     * 开屏广告
     */
    int SPLASH = 1;

    /**
     * Banner广告
     */
    int BANNER = 1 << 1;

    /**
     * 插屏广告
     */
    int INTERSTITIAL = 1 << 2;

    /**
     * 原生广告
     */
    int NATIVE = 1 << 3;

    /**
     * 信息流广告
     */
    int INFO_FLOW = 1 << 4;

    /**
     * 激励视频
     */
    int REWARD = 1 << 5;
}
