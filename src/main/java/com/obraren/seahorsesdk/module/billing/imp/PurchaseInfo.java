/*
 * Holds one order's details as a mutable record that the Google Play billing code fills through
 * the setters and hands to billing-state listeners. getJsonString serializes it with org.json. It
 * always writes the product, channel and renewal flag, and writes the time, order ID and token
 * only when they carry a value.
 */
package com.obraren.seahorsesdk.module.billing.imp;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内购订单信息
 */
public final class PurchaseInfo implements ProductInfo {
    //是否自动续费
    private boolean autoRenewing;
    //购买时间
    private long purchaseTime;
    //订单
    private String orderId;
    // 凭证
    private String purchaseToken;
    // 产品ID
    private String productID;
    // 支付渠道
    private String billingChannel;

    /**
     * 设置支付渠道
     *
     * @param billingChannel 计费渠道
     */
    public void setBillingChannel(String billingChannel) {
        this.billingChannel = billingChannel;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @Override
    public String getBillingChannel() {
        return billingChannel;
    }

    @Override
    public String getJsonString() {
        // Android's JSONObject drops a key whose put value is null, so a null product ID or
        // channel leaves that key out rather than writing null.
        JSONObject object = new JSONObject();
        try {
            object.put("productID", getProductID());
            object.put("billingChannel", getBillingChannel());
            object.put("isAutoRenewing", isAutoRenewing());
            // Unset optional fields are skipped. An info built only from a product ID, as for a
            // cancel or error, yields just productID, billingChannel and isAutoRenewing false.
            if (getPurchaseTime() > 0) {
                object.put("purchaseTime", getPurchaseTime());
            }
            if (!TextUtils.isEmpty(getOrderId())) {
                object.put("orderId", getOrderId());
            }
            if (!TextUtils.isEmpty(getPurchaseToken())) {
                object.put("purchaseToken", getPurchaseToken());
            }
        } catch (JSONException e) {
            // On a JSON failure the object built so far is still returned.
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getProductID() {
        return productID;
    }

    @Override
    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
}
