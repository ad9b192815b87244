/*
 * Builds the OkHttp POST requests that the network layer sends. Every request carries a JSON body
 * wrapped as {"data": ...} and an Authorization header, which is made from device info, a
 * timestamp and a signature and then encrypted. With encryption on, the wrapped body is
 * AES-encrypted and sent as a JSON string. The two static builders make the device and base
 * parameter objects from the SDK state and the given context.
 */
package com.obraren.seahorsesdk.base.network;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.GsonUtils;
import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.sceneadsdk.encode.AESUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.login.seahorse.SeaHorseLoginManager;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFactory {

    private final String tag = "NetRequest";

    private RequestBody buildRequestBody(JSONObject requestData, boolean encryption) {
        String content = buildEncryptedBody(requestData, encryption);
        RequestBody body = RequestBody.create(content, MediaType.parse("application/json; charset=utf-8"));
        SdkLog.logVerbose(tag, "RequestData:" + content);
        return body;
    }

    /**
     * Same as the three-argument overload, with encryption off.
     */
    public Request buildRequest(String url, JSONObject content) {
        SdkLog.logVerbose(tag, "============================");
        SdkLog.logVerbose(tag, "RequestUrl:" + url);
        return new Request.Builder()
                .url(url)
                .headers(buildHeaders())
                .post(buildRequestBody(content, false))
                .build();
    }

    /**
     * 构建基本参数
     */
    public static JSONObject buildBaseParams(Context context) {
        // A null context fails at once with a localized message, instead of failing later inside
        // the lookups.
        if (context == null) {
            throw new NullPointerException(OverseasUtils.getStringById(R.string.SeaHorseSdk_Context_Null));
        }
        JSONObject params = new JSONObject();
        try {
            params.put("phoneid", OverseasUtils.getAndroidId(context));
            params.put("prdid", SeaHorseSdk.getPrdId());
            params.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public Request buildRequest(String url, JSONObject content, boolean encryption) {
        SdkLog.logVerbose(tag, "============================");
        SdkLog.logVerbose(tag, "RequestUrl:" + url);
        return new Request.Builder()
                .url(url)
                .headers(buildHeaders())
                .post(buildRequestBody(content, encryption))
                .build();
    }

    /**
     * Example: with encryption off, {"a":1} is sent as {"data":{"a":1}}. With it on, that wrapped
     * text is encrypted and passed to Gson, which writes a String as a quoted, escaped JSON string
     * literal. put drops a null requestData, so the unencrypted body is then {}.
     */
    private String buildEncryptedBody(JSONObject requestData, boolean encryption) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("data", requestData);
            if (encryption) {
                String rawString = requestBody.toString();
                SdkLog.logVerbose(tag, String.format("%s %s", OverseasUtils.getStringById(R.string.SeaHorseSdk_Raw_String), rawString));
                String encryptBase64String = AESUtils.encrypt(rawString);
                return GsonUtils.toJson(encryptBase64String);
            }
            // Replacing requestData here is what makes the plain path return the wrapper. If
            // anything above throws, the caught exception skips this line and the unwrapped data
            // is sent.
            requestData = requestBody;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestData.toString();
    }

    private Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();

        try {
            JSONObject deviceJson = buildDeviceInfo(SeaHorseSdk.getApplication());
            // The timestamp goes in before signing so that the signature covers it. The signature
            // is added last, so it is not part of what it signs.
            deviceJson.put("timestamp", System.currentTimeMillis());
            deviceJson.put("signature", EncodeUtils.generateSign(deviceJson));
            String authorization = EncodeUtils.encryptHeader(deviceJson.toString());
            SdkLog.logVerbose(tag, "请求头加密前: " + deviceJson.toString());
            SdkLog.logVerbose(tag, "请求头加密后: " + authorization);
            // addUnsafeNonAscii lets through values that Headers.Builder.add would reject for
            // non-ASCII characters. If a JSONException is thrown above, neither header is added.
            builder.addUnsafeNonAscii("xmC", "1");
            builder.addUnsafeNonAscii("Authorization", authorization);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * Exceptions in any lookup are caught and logged, so the object is returned with whatever keys
     * were set before the failure.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        if (context == null) {
            throw new NullPointerException(OverseasUtils.getStringById(R.string.SeaHorseSdk_Context_Null));
        }
        JSONObject params = new JSONObject();
        try {
            params.put("deviceId", OverseasUtils.getAndroidId(context));
            params.put("platform", "android");
            params.put("prdId", SeaHorseSdk.getPrdId());
            params.put("currentChannel", SeaHorseSdk.getChannel());

            params.put("version", SeaHorseSdk.getSDKVersionName());
            params.put("versionCode", SeaHorseSdk.getSDKVersionCode());

            params.put("appVersion", OverseasUtils.getAppVersionName(context));
            params.put("appVersionCode", OverseasUtils.getAppVersionCode(context));

            params.put("phone", Build.BRAND);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("sysVersion", Build.VERSION.RELEASE);
            params.put("pkgName", context.getPackageName());

            // userId is added only for a logged-in user, so anonymous requests leave the key out.
            if(SeaHorseLoginManager.getInstance(context.getApplicationContext()).isLogin()) {
                params.put("userId", SeaHorseLoginManager.getInstance(context).getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
