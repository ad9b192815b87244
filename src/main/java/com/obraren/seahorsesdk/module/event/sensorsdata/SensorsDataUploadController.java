/*
 * Builds JSON request bodies and sends them through BaseNetApi.send. Events go to EVENT_PATH as
 * {eventName, params}, and user properties go to USER_PROPERTY_PATH as {params}, with create true
 * added for set-once writes. getFunName overrides the base class hook with this service's name.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata;

import android.content.Context;

import com.obraren.seahorsesdk.base.network.BaseNetApi;
import com.obraren.seahorsesdk.base.network.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：对接神策后台接口
 */
class SensorsDataUploadController extends BaseNetApi {

    private static final String TAG = "SensorsDataUploadController";

    private static final String EVENT_PATH = "/api/shence/uploadEvent";

    private static final String USER_PROPERTY_PATH = "/api/shence/uploadUserProperty";

    @Override
    protected String getFunName() {
        return "/overseas_shence_service";
    }

    /**
     * Instantiates a new api controller.
     *
     * @param context the context
     */
    public SensorsDataUploadController(Context context) {
        super(context);
    }

    public void uploadEvent(final String eventName,
                            final JSONObject properties,
                            NetRequest.SuccessListener successListener,
                            NetRequest.ErrorListener errorListener) {
        // If a put fails, the exception is only printed and the request is still sent with the
        // fields set so far.
        JSONObject request = new JSONObject();
        try {
            request.put("eventName", eventName);
            // With org.json, putting a null value removes the key, so null properties send no
            // params field.
            request.put("params", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(EVENT_PATH)).setRequestData(request);
        builder.setSuccessListener(successListener).setErrorListener(errorListener);
        // The caller's listeners travel with the builder and receive the result from BaseNetApi.
        send(builder);
    }

    public void uploadUserOnceProperties(final JSONObject properties,
                                         NetRequest.SuccessListener successListener,
                                         NetRequest.ErrorListener errorListener) {

        JSONObject request = new JSONObject();
        try {
            // This flag is the only thing that separates a set-once write from a plain set on the
            // same path.
            request.put("create", true);
            request.put("params", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(USER_PROPERTY_PATH)).setRequestData(request);
        builder.setSuccessListener(successListener).setErrorListener(errorListener);
        send(builder);
    }

    public void uploadUserProperties(final JSONObject properties,
                                     NetRequest.SuccessListener successListener,
                                     NetRequest.ErrorListener errorListener) {
        JSONObject request = new JSONObject();
        try {
            request.put("params", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(USER_PROPERTY_PATH)).setRequestData(request);
        builder.setSuccessListener(successListener).setErrorListener(errorListener);
        send(builder);
    }

}
