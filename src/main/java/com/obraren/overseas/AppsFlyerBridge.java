package com.obraren.overseas;

import android.content.Context;

import java.util.Map;

/**
 * Attribution SDK contract. initSdk takes the key and the upload client.
 */
public interface AppsFlyerBridge {

    void setCallback(AccountApiClient apiClient);

    void initSdk(Context context, String sfKey, AccountApiClient apiClient);

    Map<String, Object> getConversionData();
}
