/*
 * Builds endpoint URLs and sends JSON POST requests for subclasses, each of which names one
 * function group through getFunName(). A URL joins the host, the group and a per-call path, then
 * gets a timestamp parameter. The send methods turn a NetRequestBuilder into an OkHttp request
 * with RequestFactory and hand it to a new NetRequest, which runs it asynchronously.
 */
package com.obraren.seahorsesdk.base.network;

import android.content.Context;

import com.obraren.seahorsesdk.core.SeaHorseSdk;

import okhttp3.Request;

public abstract class BaseNetApi {

    protected Context context;

    protected BaseNetApi(Context context) {
        this.context = context.getApplicationContext();
    }

    protected String buildUrl(String function) {
        return buildFunUrl(getFunName(), function);
    }

    protected abstract String getFunName();

    /**
     * Test mode returns the staging host even when a custom host is set; otherwise a non-empty
     * custom host wins over the default.
     */
    protected String getHost() {
        if(SeaHorseSdk.getNetMode() == INetMode.TEST) {
            return "https://staging-api.example";
        } else {
            String customHost = SeaHorseSdk.getSeaHorseParams().getCustomHost();
            if(customHost != null && !customHost.isEmpty()) {
                return customHost;
            } else {
                return "https://api.example";
            }
        }
    }

    private String buildFunUrl(String funName, String function) {
        return buildFullUrl(getHost(), funName, function);
    }

    /**
     * Parts are joined with no separator. Example: a path "/info?id=3" already holds "?", so
     * "&rd=" and the current millis follow it.
     */
    private String buildFullUrl(String host, String funName, String function) {
        StringBuilder url = new StringBuilder();
        url.append(host);
        url.append(funName);
        url.append(function);
        if (url.indexOf("?") == -1) {
            url.append("?");
        } else {
            url.append("&");
        }
        url.append("rd=").append(System.currentTimeMillis());
        return url.toString();
    }

    protected void send(NetRequest.NetRequestBuilder netRequestBuilder) {
        Request request = new RequestFactory().buildRequest(netRequestBuilder.getUrl(), netRequestBuilder.getRequestData());
        new NetRequest(context, netRequestBuilder).execute(request);
    }

    protected void sendWithEncryption(NetRequest.NetRequestBuilder netRequestBuilder, boolean encryption) {
        Request request = new RequestFactory().buildRequest(netRequestBuilder.getUrl(), netRequestBuilder.getRequestData(), encryption);
        // Flagging the builder makes NetRequest decrypt the response to match the request. send()
        // leaves the flag as the caller set it.
        netRequestBuilder.setEncryption(encryption);
        new NetRequest(context, netRequestBuilder).execute(request);
    }

}
