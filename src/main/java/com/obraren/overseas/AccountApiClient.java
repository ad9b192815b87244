/*
 * Builds JSON request bodies for three account-service endpoints and sends them through the
 * request machinery inherited from BaseNetApi. Each public method creates a fresh JSONObject with
 * one field, fills a NetRequestBuilder with the URL from buildUrl, the body and the caller's
 * listeners, then sends it. Only the login call sets a retry count and goes through
 * sendWithEncryption; the other two use plain send. Results reach the caller only through the
 * supplied listeners.
 */
package com.obraren.overseas;

import android.content.Context;

import com.obraren.seahorsesdk.base.network.BaseNetApi;
import com.obraren.seahorsesdk.base.network.NetRequest;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountApiClient extends BaseNetApi {

    private final String loginPath = "/v1/extra/login";
    private final String uploadTransformPath = "/api/appsflyer/uploadTransformInfo";
    private final String updateFieldsPath = "/api/account/updateFields";

    public AccountApiClient(Context context) {
        super(context);
    }

    /**
     * Service name handed to the base class; each path field below is passed to buildUrl, which
     * BaseNetApi defines.
     */
    @Override
    protected String getFunName() {
        return "/overseas_account_service";
    }

    /**
     * Sends the device's default time zone ID, such as "Europe/Berlin". A JSONException is only
     * printed, so the request still goes out, in that case with an empty body.
     */
    public void postLoginExtra(NetRequest.SuccessListener successListener,
                               NetRequest.ErrorListener errorListener) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("timezone", TimeZone.getDefault().getID());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(loginPath)).setRequestData(jsonParams);
        builder.setSuccessListener(successListener)
                .setErrorListener(errorListener);
        // 重试提交
        builder.setRetryCount(3);
        sendWithEncryption(builder, true);
    }

    /**
     * afData is sent as one string value under conversionInfo, not as nested JSON; a null afData
     * makes JSONObject.put drop the key, leaving an empty body.
     */
    public void uploadAppsFlyerData(String afData, NetRequest.SuccessListener successListener,
                                    NetRequest.ErrorListener errorListener) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("conversionInfo", afData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(uploadTransformPath)).setRequestData(jsonParams);
        builder.setSuccessListener(successListener).setErrorListener(errorListener);
        send(builder);
    }

    /**
     * As with the upload above, a null smDeviceId removes the key, so the request body is then
     * empty.
     */
    public void updateDigitalUnionId(String smDeviceId, NetRequest.SuccessListener successListener,
                                     NetRequest.ErrorListener errorListener) {

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("digitalUnionId", smDeviceId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(updateFieldsPath)).setRequestData(jsonParams);
        builder.setSuccessListener(successListener).setErrorListener(errorListener);
        send(builder);
    }
}
