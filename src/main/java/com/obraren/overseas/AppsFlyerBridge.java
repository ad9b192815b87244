/*
 * Contract for an attribution wrapper that is initialized with a key and uploads or returns
 * conversion data.
 */
package com.obraren.overseas;

import android.content.Context;

import java.util.Map;

public interface AppsFlyerBridge {

    void uploadConversionData(AccountApiClient apiClient);

    void initSdk(Context context, String afKey, AccountApiClient apiClient);

    Map<String, Object> getConversionData();
}
