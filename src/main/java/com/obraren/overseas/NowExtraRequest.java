/*
 * Asks the overseas account service for the server's current time. It sends an empty JSON body to
 * /v1/extra/now through BaseNetApi's encrypted send, with a retry count of 3, and hands the
 * results to the caller's listeners.
 */
package com.obraren.overseas;

import android.content.Context;

import com.obraren.seahorsesdk.base.network.BaseNetApi;
import com.obraren.seahorsesdk.base.network.NetRequest.ErrorListener;
import com.obraren.seahorsesdk.base.network.NetRequest.NetRequestBuilder;
import com.obraren.seahorsesdk.base.network.NetRequest.SuccessListener;

import org.json.JSONObject;

/**
 * 请求当前时间
 */
public final class NowExtraRequest extends BaseNetApi {
    private final String path = "/v1/extra/now";

    public NowExtraRequest(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "/overseas_account_service";
    }

    public void requestNow(SuccessListener successListener,
            ErrorListener errorListener) {

        // The endpoint takes no parameters, so the request data is an empty object.
        JSONObject data = new JSONObject();

        NetRequestBuilder builder = new NetRequestBuilder();
        builder.setUrl(buildUrl(path))
                .setRequestData(data);
        builder.setSuccessListener(successListener).setErrorListener(errorListener);
        builder.setRetryCount(3);

        sendWithEncryption(builder, true);
    }

}
