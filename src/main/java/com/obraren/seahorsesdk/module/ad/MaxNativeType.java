/*
 * Layout choices for native ads, stored by SeaHorseAd.configNativeView and passed on when a native
 * ad is loaded.
 */
package com.obraren.seahorsesdk.module.ad;

public @interface MaxNativeType {
    int SMALL = 0;
    int MEDIUM = 1;
    int MANUAL = 2;
}
