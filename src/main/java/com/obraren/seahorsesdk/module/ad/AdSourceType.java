/*
 * Int constants naming ad networks for SeaHorseAd.configAdSourceType; source retention means the
 * annotation is gone after compilation.
 */
package com.obraren.seahorsesdk.module.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdSourceType {
    int NONE = 0;
    int APPLOVIN = 0x2000000;
    int APPLOVIN_MAX = 0x10000;
    int IRON_SOURCE_BIDDING = 0x40000;
    int IRON_SOURCE = 0x80000;
}
