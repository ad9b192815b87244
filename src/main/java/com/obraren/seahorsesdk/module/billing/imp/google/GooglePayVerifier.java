/*
 * Sends purchase-token checks and acknowledgements to the SDK's store server. Each request is a
 * JSON body holding the token, plus the product ID for checks. It is built into a NetRequest and
 * handed to the inherited send, with the caller's success and error listeners attached. The Play
 * SKU type picks the endpoint for a check, and the SDK's net mode picks the host and function
 * name.
 */
package com.obraren.seahorsesdk.module.billing.imp.google;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.base.network.BaseNetApi;
import com.obraren.seahorsesdk.base.network.NetRequest;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务端请求认证数据
 */
public final class GooglePayVerifier extends BaseNetApi {

    /**
     * Endpoint paths for one-time products, subscriptions and acknowledgement, passed to buildUrl
     * per request.
     */
    private final String purchasePath = "/api/purchases/get";

    private final String subscriptionPath = "/api/purchases/getSubscription";

    private final String acknowledgePath = "/api/purchases/acknowledge";


    /**
     * 验证Token
     */
    public GooglePayVerifier(Context context) {
        super(context);
    }

    /**
     * 请求服务端校验Token
     */
    public void verifyPurchaseToken(final String productId, final String purchaseToken,
                                    String skuType,
                                    final NetRequest.SuccessListener success,
                                    final NetRequest.ErrorListener error) {
        JSONObject requestObj = new JSONObject();
        // A failed put is only printed; the request still goes out with whatever fields were set.
        try {
            requestObj.put("productId", productId);
            requestObj.put("token", purchaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The type must be inapp or subs. Any other value logs and calls neither listener, and a
        // null type throws NullPointerException from the string switch.
        switch (skuType) {
            case BillingClient.SkuType.INAPP:
                requestPurchase(requestObj, success, error);
                break;
            case BillingClient.SkuType.SUBS:
                requestSubscription(requestObj, success, error);
                break;
            default:
                SdkLog.logError("verifyPurchaseToken", OverseasUtils.getStringById(R.string.GP_Verification_Order_Failed) + error.toString());
                break;
        }
    }

    /**
     * 请求内购商品
     */
    private void requestPurchase(JSONObject requestObj,
                                 final NetRequest.SuccessListener success,
                                 final NetRequest.ErrorListener error) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(purchasePath))
                .setRequestData(requestObj);
        builder.setSuccessListener(success).setErrorListener(error);
        send(builder);

    }

    /**
     * 请求订阅商品
     */
    private void requestSubscription(JSONObject requestObj,
                                     final NetRequest.SuccessListener success,
                                     final NetRequest.ErrorListener error) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(subscriptionPath))
                .setRequestData(requestObj);
        builder.setSuccessListener(success).setErrorListener(error);
        send(builder);
    }

    /**
     * 确认购买
     */
    public void acknowledgePurchase(final String purchaseToken,
                                    final NetRequest.SuccessListener success,
                                    final NetRequest.ErrorListener error) {
        JSONObject requestObj = new JSONObject();
        try {
            // Only the token is sent; the product ID is not part of this request.
            requestObj.put("token", purchaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(buildUrl(acknowledgePath))
                .setRequestData(requestObj);
        builder.setSuccessListener(success).setErrorListener(error);
        send(builder);
    }

    @Override
    protected String getHost() {
        //验证发布到那个环境
        int netMode = SeaHorseSdk.getNetMode();
        // Net mode 0 selects the first host; every other mode selects the second.
        if (netMode == 0) {
            return "https://center.sdk-host.example";
        }
        return "https://commerce.sdk-host.example";
    }

    @Override
    protected String getFunName() {
        int netMode = SeaHorseSdk.getNetMode();
        // Follows the same net-mode split as getHost, so host and function name switch together.
        if (netMode == 0) {
            return "/overseas_store_service_inap";
        }
        return "/overseas_store_service";
    }
}
