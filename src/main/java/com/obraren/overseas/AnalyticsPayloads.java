/*
 * Assembles two flat JSON objects of identifiers read from SeaHorseSdk and OverseasUtils: one for
 * device and build details, one for app and user. Each call returns a new object, and a
 * JSONException is printed rather than thrown, so a failure yields a partly filled object.
 */
package com.obraren.overseas;

import android.content.Context;

import com.obraren.seahorsesdk.core.SeaHorseSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分析相关数据载荷构造
 */
public class AnalyticsPayloads {

    public static JSONObject buildDeviceParams(Context context) {
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("distinct_id", SeaHorseSdk.getDistinctId());
            deviceJson.put("app_version_code", OverseasUtils.getAppVersionCode(context));
            deviceJson.put("b_channel", SeaHorseSdk.getShushuAppId());
            // In org.json, putting null removes the key, so cur_channel, idfa, idfv and
            // receive_time are absent from the returned object rather than present with null
            // values.
            deviceJson.put("cur_channel", null);
            deviceJson.put("idfa", null);
            deviceJson.put("idfv", null);
            deviceJson.put("prd_id", SeaHorseSdk.getPrdId());
            deviceJson.put("sdk_version", SeaHorseSdk.getSDKVersionName());
            deviceJson.put("sdk_version_code", SeaHorseSdk.getSDKVersionCode());
            deviceJson.put("s_channel", SeaHorseSdk.getChannel());
            deviceJson.put("receive_time", null);
            deviceJson.put("app_name", OverseasUtils.getAppName(context));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return deviceJson;
    }

    public static JSONObject buildAppParams() {
        JSONObject appJson = new JSONObject();
        try {
            appJson.put("app_id", SeaHorseSdk.getShushuAppId());
            appJson.put("prd_id", SeaHorseSdk.getPrdId());
            appJson.put("distinct_id", SeaHorseSdk.getDistinctId());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return appJson;
    }
}
