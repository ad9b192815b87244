/*
 * Source-only annotation whose two int constants name the network modes that getHost compares
 * against.
 */
package com.obraren.seahorsesdk.base.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface INetMode {
    int TEST = 0;
    int OFFICIAL=1;
}
