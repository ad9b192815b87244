/*
 * Connects the SDK's billing service to Google Play. It opens a BillingClient, loads SKU details
 * for the configured product IDs, launches purchase flows, and checks each returned token with the
 * SDK's server through GooglePayVerifier before reporting it. Purchase, verification and event
 * reporting all read the cached skuDetailsMap, so products must be queried before a purchase or
 * token check can succeed. A verified purchase is announced as PURCHASED and then may be consumed;
 * a successful consume is acknowledged on the server and reported. onInit starts the asynchronous
 * connection, whose success triggers the product query.
 */
package com.obraren.seahorsesdk.module.billing.imp.google;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.billing.BaseBillingService;
import com.obraren.seahorsesdk.module.billing.IAPListenerImp;
import com.obraren.seahorsesdk.module.billing.imp.PurchaseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play 内购实现
 */
public class GooglePayBilling extends BaseBillingService implements PurchasesUpdatedListener {

    /**
     * Also stored as the billing channel on every PurchaseInfo and as the cur_channel property on
     * reported events.
     */
    private static final String TAG = "GooglePay";
    private static final String LOG_TAG = "GooglePay";

    private BillingClient billingClient;
    /**
     * Counts reconnect attempts since the last successful setup; it is reset to zero when setup
     * returns OK.
     */
    private int connectRetries;

    /**
     * Product of the most recently launched flow. onPurchasesUpdated uses it to label cancel and
     * error results, which carry no purchase.
     */
    private String pendingProductId;
    /**
     * Filled by onSkuDetailsResponse, keyed by SKU. Lookups here decide whether a purchase can
     * launch, which verify endpoint a token goes to, and whether an event can be reported.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Built when this object is constructed, so SeaHorseSdk must already hold its application.
     */
    private GooglePayVerifier verifier = new GooglePayVerifier(SeaHorseSdk.getApplication().getApplicationContext());

    @Override
    protected void onInit(Activity activity) {
        // Pending purchases are enabled and this object receives purchase updates. The client must
        // exist before connecting, since every later call uses it.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        connectBillingClient();
    }

    /**
     * 连接到Google平台
     */
    private void connectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                logBillingResult(OverseasUtils.getStringById(R.string.GP_Status), billingResult);
                // A failed setup leaves ready unset and runs no product query; no reconnect is
                // tried from here.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                //重连次数置空
                connectRetries = 0;
                ready = true;

                // Products load only once the connection is up, since both the query and every
                // later purchase rely on it.
                queryProducts(productList);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // 断开后立即重连，最多 5 次
                SdkLog.logError(TAG, String.format(OverseasUtils.getStringById(R.string.GP_Status_Failed)));
                // With the counter starting at 0, at most five reconnects are attempted in a row
                // until a setup succeeds and resets it.
                if (connectRetries < 5) {
                    connectRetries++;
                    connectBillingClient();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Re-reads owned in-app and subscription purchases from Play; each PURCHASED one is
        // re-verified with failure notices off.
        queryPurchases(BillingClient.SkuType.INAPP);
        queryPurchases(BillingClient.SkuType.SUBS);
    }

    /**
     * 购买状态更新的回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> results) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Each purchase is verified with notify-on-failure on, so a rejected token yields an
            // ERROR for that product. Only the first SKU of a purchase is used.
            for (Purchase purchase : results) {
                String pid = purchase.getSkus().get(0);
                verifyPurchase(pid, purchase.getPurchaseToken(), true);
            }
        } else {
            logBillingResult(OverseasUtils.getStringById(R.string.GP_Billing_Failed), billingResult);
            int responseCode = billingResult.getResponseCode();
            switch (responseCode) {
                // Cancel reports event state 3 and a CANCELED state for the product whose flow was
                // launched last.
                case BillingClient.BillingResponseCode.USER_CANCELED: {
                    reportPurchaseEvent(pendingProductId, null, 3);
                    notifyBillingState(IAPListenerImp.PurchaseState.CANCELED, createPurchaseInfo(pendingProductId));
                }
                break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    // An owned item is not bought again; owned purchases are re-queried so they go
                    // through verification and delivery.
                    onDestroy();
                    break;
                default:
                    notifyBillingState(IAPListenerImp.PurchaseState.ERROR, createPurchaseInfo(pendingProductId));
                    break;
            }
        }
    }

    /**
     * 获取商品信息,如果结果ok,则返回商品列表
     */
    @Override
    protected void onQueryProducts(List<String> productList) {
        // If the device reports subscriptions unsupported, neither in-app nor subscription details
        // are queried.
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logBillingResult(OverseasUtils.getStringById(R.string.GP_Check_Product_Status), result);
            return;
        }
        // Two separate async queries run with the same ID list, so onSkuDetailsResponse, and with
        // it notifyProductList, fires once per type.
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        //查询内购商品
        builder.setSkusList(productList).setType(BillingClient.SkuType.INAPP);
        querySkuDetails(builder.build());

        //查询订阅商品
        SkuDetailsParams.Builder subsBuilder = SkuDetailsParams.newBuilder();
        subsBuilder.setSkusList(productList).setType(BillingClient.SkuType.SUBS);
        querySkuDetails(subsBuilder.build());

    }

    private void querySkuDetails(SkuDetailsParams skuDetailsParams) {
        //查询商品详情
        billingClient.querySkuDetailsAsync(skuDetailsParams, this::onSkuDetailsResponse);
    }

    /**
     * 商品查询结果
     */
    private void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // On failure the cache and listeners are left untouched.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logBillingResult(OverseasUtils.getStringById(R.string.GP_GET_Product_LIST_Failed), billingResult);
            return;
        }
        SdkLog.logError(TAG, OverseasUtils.getStringById(R.string.GP_Product_Amount) + skuDetailsList.size());
        JSONArray skusArray = new JSONArray();
        for (SkuDetails skuDetails : skuDetailsList) {
            JSONObject item = new JSONObject();
            try {
                item.put("productId", skuDetails.getSku());
                item.put("price", skuDetails.getPrice());
                item.put("title", skuDetails.getTitle());
                // Micros divided by 10000 gives hundredths of a currency unit: 1990000 micros for
                // a price of 1.99 becomes 199.
                item.put("priceAmount", skuDetails.getPriceAmountMicros() / 10000);
                //类型，目前只有 inapp、subs
                item.put("type", skuDetails.getType());
                item.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                item.put("subscriptionPeriod", skuDetails.getSubscriptionPeriod());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                //缓存
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                // Because this runs in finally, the SKU is cached and its item added even when a
                // JSON put failed, leaving that item partly filled.
                skusArray.put(item);
            }
        }
        // Receives only this query's type, in-app or subscription, not a combined list.
        notifyProductList(skusArray);
    }

    /**
     * 购买
     *
     * @param productID 商品ID
     */
    @Override
    protected void onPurchase(Activity activity, String productID, String orderId) {
        // Launch the billing flow
        if (skuDetailsMap == null || skuDetailsMap.get(productID) == null) {
            // A product whose details were never loaded cannot launch a flow, so it fails at once
            // with ERROR.
            SdkLog.logError(TAG, OverseasUtils.getStringById(R.string.GP_Billing_Status_Failed));
            notifyBillingState(IAPListenerImp.PurchaseState.ERROR, createPurchaseInfo(productID));
            return;
        }
        // Stored before launching so the async onPurchasesUpdated callback knows which product a
        // cancel or error belongs to.
        pendingProductId = productID;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get(productID)).build();
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
        logBillingResult(OverseasUtils.getStringById(R.string.GP_Billing_Status), result);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            notifyBillingState(IAPListenerImp.PurchaseState.ERROR, createPurchaseInfo(productID));
        } else {
            // Event state 1 marks the launch only; the outcome arrives later in
            // onPurchasesUpdated.
            reportPurchaseEvent(productID, null, 1);
        }

    }

    /**
     * 消耗品
     *
     * @param productID     商品ID
     * @param purchaseToken 购买凭证
     */
    @Override
    protected void onConsume(String productID, String purchaseToken) {
        // Consume the purchase asynchronously
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // The result goes to onConsumeFinished, which acknowledges the token on the server.
        billingClient.consumeAsync(consumeParams, (billingResult, s) -> onConsumeFinished(billingResult, s));
    }

    @Override
    public void onVerify(String cpProductID, String purchaseToken, IAPListenerImp.PurchaseType type, IAPListenerImp iapListener) {
        // Unlike verifyPurchase, this path needs no cached details. INAPP maps to the inapp
        // endpoint and any other type to subs, and results reach the given listener through
        // onBillingState2 rather than the service's notify methods.
        verifier.verifyPurchaseToken(cpProductID,
                purchaseToken, type == IAPListenerImp.PurchaseType.INAPP ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS,
                response -> deliverVerifiedPurchase(iapListener, response),
                error -> notifyPurchaseFailed(iapListener, cpProductID, error));
    }

    /**
     * Used as the acknowledge error handler, so a failed acknowledge is dropped without logging.
     */
    private static void ignoreError(JSONObject error) {
    }

    private void onVerifyFailed(final boolean failNotify, final String productID, JSONObject error) {
        SdkLog.logError(TAG, OverseasUtils.getStringById(R.string.GP_Verification_Order_Failed) + error.toString());
        // Only checks started by a user purchase notify ERROR; tokens re-checked from
        // queryPurchases fail with just a log line.
        if (failNotify) {
            notifyBillingState(IAPListenerImp.PurchaseState.ERROR, createPurchaseInfo(productID));
        }
    }

    /**
     * 跟在线校验是同样的逻辑
     */
    private void handleVerifyResult(final boolean failNotify, final String productID, JSONObject data) {
        //是否为已购成功
        String dataContent = data.optString("data", "{}");
        // The server's payload is a JSON string under data. When that is missing it parses from {}
        // with purchaseState -100, which fails the check below.
        GooglePayVerifyInfo info = JSON.parseObject(dataContent, GooglePayVerifyInfo.class);
        SdkLog.logError(TAG, String.format("PurchaseState = %d  ，PaymentState = %d", info.getPurchaseState(), info.getPaymentState()));
        // Through GooglePayVerifyInfo's getters, this reduces to purchaseState 0 for inapp, where
        // paymentState reads 1. For subs, where purchaseState reads 0, it reduces to paymentState
        // non-zero.
        if (info.getPurchaseState() == 0 && info.getPaymentState() != 0) {
            reportPurchaseEvent(productID, info.getOrderId(), 2);
            handlePurchased(info);
            return;
        } else {
            if (failNotify) {
                notifyBillingState(IAPListenerImp.PurchaseState.ERROR, createPurchaseInfo(productID));
            }
        }
    }

    /**
     * 消耗结果回调
     *
     * @param billingResult 代码
     * @param token         凭证
     */
    private void onConsumeFinished(BillingResult billingResult, String token) {
        logBillingResult(OverseasUtils.getStringById(R.string.GP_Consume_Order_Status), billingResult);
        // Consume results are logged either way. Only OK goes on to the server acknowledge, whose
        // success is reported by onAcknowledgeResult.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SdkLog.logError(TAG, String.format(OverseasUtils.getStringById(R.string.GP_Consume_Order_Success), token));
            verifier.acknowledgePurchase(token, response -> onAcknowledgeResult(response), error -> ignoreError(error));
        }
    }

    /**
     * 确认订单之后上报确认状态
     */
    private void onAcknowledgeResult(JSONObject data) {
        String dataContent = data.optString("data", "{}");
        GooglePayVerifyInfo info = JSON.parseObject(dataContent, GooglePayVerifyInfo.class);
        // Event state 5 marks a confirmed order; product and order ID come from the server reply,
        // not from the consume call.
        reportPurchaseEvent(info.getProductId(), info.getOrderId(), 5);
    }

    /**
     * 处理购买成功的订单来源是查询内购和在线推送
     */
    private void handlePurchased(GooglePayVerifyInfo info) {
        PurchaseInfo purchaseInfo = createPurchaseInfo(info.getProductId());
        purchaseInfo.setOrderId(info.getOrderId());
        purchaseInfo.setPurchaseToken(info.getPurchaseToken());
        purchaseInfo.setPurchaseTime(info.getPurchaseTime());
        // The renewing flag reflects only the product type: any subscription counts as renewing.
        purchaseInfo.setAutoRenewing("subs".equals(info.getProductType()));
        //通知的状态
        notifyBillingState(IAPListenerImp.PurchaseState.PURCHASED, purchaseInfo);
        // Consumption runs only when shouldConsumeProduct() returns false; the PURCHASED notice is
        // sent first either way.
        if (!shouldConsumeProduct()) {
            //消耗此订单
            onConsume(purchaseInfo.getProductID(), info.getPurchaseToken());
        }
    }

    private PurchaseInfo createPurchaseInfo(String productID) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setProductID(productID);
        // Only product and channel are set here; callers add order, token and time when
        // verification supplied them.
        purchaseInfo.setBillingChannel(TAG);
        return purchaseInfo;
    }

    private void logBillingResult(String action, BillingResult billingResult) {
        int code = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();
        // Logged at error level for every result, OK included.
        SdkLog.logError(LOG_TAG, String.format("%s : code = %d  MSG = %s", action, code, message));
    }

    /**
     * 检验Token
     *
     * @param productID 商品ID
     * @param token     购买令牌
     * @param isBuy     是否是购买
     */
    private void verifyPurchase(String productID, String token, boolean isBuy) {
        // The SKU type, which picks the inapp or subs endpoint, comes from cached details. A token
        // for a product not yet queried is therefore dropped with only a log line.
        if (skuDetailsMap == null || skuDetailsMap.get(productID) == null) {
            SdkLog.logError(TAG, OverseasUtils.getStringById(R.string.GP_Verification_Token_Failed));
            return;
        }
        String skuType = skuDetailsMap.get(productID).getType();
        verifier.verifyPurchaseToken(productID, token, skuType, response -> handleVerifyResult(isBuy, productID, response), error -> onVerifyFailed(isBuy, productID, error));
    }

    /**
     * 上报购买事件
     *
     * @param productID   商品ID
     * @param orderState  1:发起购买  2:校验通过 3:用户取消 5:确认订单
     * @param orderId 订单号
     */
    private void reportPurchaseEvent(String productID, String orderId, int orderState) {
        try {
            // Without cached details there is no title or price to send, so the event is skipped.
            if (skuDetailsMap == null || skuDetailsMap.get(productID) == null) {
                SdkLog.logError(TAG, OverseasUtils.getStringById(R.string.GP_Verification_Token_Failed));
                return;
            }
            SkuDetails details = skuDetailsMap.get(productID);
            JSONObject params = new JSONObject();
            params.put("product_id", productID);
            params.put("product_name", details.getTitle());
            // Same micros-to-hundredths scaling as the product list, so the price values match.
            params.put("product_price", details.getPriceAmountMicros() / 10000);
            params.put("order_state", orderState);
            if (!TextUtils.isEmpty(orderId)) {
                params.put("order_id", orderId);
            }
            // Sets the cur_channel public property before each event; every order state goes out
            // under the same event name.
            SeaHorseSdk.setPublicProperty(new JSONObject().put("cur_channel", TAG));
            SeaHorseSdk.eventsReported("purchase_succeeds", params);
        } catch (JSONException e) {
            // The JSONException leaves unchanged but unchecked, so this method needs no throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    private void queryPurchases(String purchaseType) {
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                logBillingResult(OverseasUtils.getStringById(R.string.GP_Query_Inapp_Or_Sub), billingResult);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                for (Purchase purchase : purchases) {
                    // Only completed purchases are verified; pending ones are skipped.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        String pid = purchase.getSkus().get(0);
                        verifyPurchase(pid, purchase.getPurchaseToken(), false);
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(purchaseType, listener);
    }

    /**
     * Google支付校验之后，成功后的回调
     *
     * @param iapListener 计费监听者
     * @param data        数据
     */
    private void deliverVerifiedPurchase(final IAPListenerImp iapListener, JSONObject data) {
        String dataContent = data.optString("data", "{}");
        GooglePayVerifyInfo info = JSON.parseObject(dataContent, GooglePayVerifyInfo.class);
        SdkLog.logError(TAG, String.format("PurchaseState = %d  ，PaymentState = %d", info.getPurchaseState(), info.getPaymentState()));
        // Same purchase check as handleVerifyResult; when it fails, the listener receives no call.
        if (info.getPurchaseState() == 0 && info.getPaymentState() != 0) {
            PurchaseInfo purchaseInfo = createPurchaseInfo(info.getProductId());
            purchaseInfo.setOrderId(info.getOrderId());
            purchaseInfo.setPurchaseToken(info.getPurchaseToken());
            purchaseInfo.setPurchaseTime(info.getPurchaseTime());
            purchaseInfo.setAutoRenewing("subs".equals(info.getProductType()));
            iapListener.onBillingState2(IAPListenerImp.PurchaseState.PURCHASED, purchaseInfo);
        }
    }

    /**
     * 购买凭证验签失败
     *
     * @param iapListener 计费监听者
     * @param cpProductID 商品ID
     * @param error       错误
     */
    private void notifyPurchaseFailed(final IAPListenerImp iapListener, final String cpProductID, JSONObject error) {
        // The server's error details are not passed on; the listener gets only ERROR and the
        // product ID.
        iapListener.onBillingState2(IAPListenerImp.PurchaseState.ERROR, createPurchaseInfo(cpProductID));
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked at runtime, so any Throwable, checked or not, is
        // thrown as is. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
