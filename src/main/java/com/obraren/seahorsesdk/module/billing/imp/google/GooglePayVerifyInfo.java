/*
 * Holds the server's order reply, which fastjson fills by the JSON key named on each field. Its
 * getters normalize the one-time and subscription reply shapes: a subscription reports purchase
 * state 0 and a one-time product reports payment state 1. Callers can therefore test purchaseState
 * == 0 and paymentState != 0 for both. purchaseState defaults to -100, so a one-time reply lacking
 * it fails that check.
 */
package com.obraren.seahorsesdk.module.billing.imp.google;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Google 订单数据结构
 */
public final class GooglePayVerifyInfo {

    // 开始时间
    @JSONField(name = "startTimeMillis")
    private String startTimeMillis;

    // 购买时间
    @JSONField(name = "purchaseTimeMillis")
    private String purchaseTimeMillis;

    // 消耗状态
    @JSONField(name = "consumptionState")
    private int consumptionState;

    /**
     * The default of 0 makes a subscription reply without this key fail the payment check.
     */
    @JSONField(name = "paymentState")
    // 支付状态
    private int paymentState = 0;

    // 订单运行的区域
    @JSONField(name = "regionCode")
    private String regionCode;

    // 购买状态，0 表示已购买
    @JSONField(name = "purchaseState")
    private int purchaseState = -100;

    // 确认状态
    @JSONField(name = "acknowledgementState")
    private int acknowledgementState;

    // 订单ID
    @JSONField(name = "orderId")
    private String orderId;

    // 产品ID
    @JSONField(name = "productId")
    private String productId;
    //订阅类型：inapp,subs
    @JSONField(name = "productType")
    private String productType;


    // 购买凭证
    @JSONField(name = "token")
    private String purchaseToken;

    public int getAcknowledgementState() {
        return acknowledgementState;
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPaymentState() {
        // An empty or null type returns the raw field, as for subs. For example, a reply with
        // productType inapp reads 1 whatever it held.
        if (TextUtils.isEmpty(productType) || "subs".equals(productType)) {
            return paymentState;
        }
        return 1;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public int getPurchaseState() {
        // An empty or null type returns the raw field, as for inapp. For example, a reply with
        // productType subs reads 0.
        if (TextUtils.isEmpty(productType) || "inapp".equals(productType)) {
            return purchaseState;
        }
        //订阅类型没有该字段
        return 0;
    }

    public long getPurchaseTime() {
        // Uses purchaseTimeMillis when present, else startTimeMillis. If both are missing,
        // Long.valueOf(null) throws NumberFormatException.
        if (!TextUtils.isEmpty(purchaseTimeMillis)) {
            return Long.valueOf(purchaseTimeMillis);
        }
        return Long.valueOf(startTimeMillis);
    }

    /**
     * Filled from the reply's token key, not from a key named purchaseToken.
     */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setAcknowledgementState(final int acknowledgementState) {
        this.acknowledgementState = acknowledgementState;
    }

    public void setConsumptionState(final int consumptionState) {
        this.consumptionState = consumptionState;
    }

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentState(final int paymentState) {
        this.paymentState = paymentState;
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    public void setProductType(final String productType) {
        this.productType = productType;
    }

    public void setPurchaseState(final int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTimeMillis(final String purchaseTimeMillis) {
        this.purchaseTimeMillis = purchaseTimeMillis;
    }

    public void setPurchaseToken(final String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setRegionCode(final String regionCode) {
        this.regionCode = regionCode;
    }

    public void setStartTimeMillis(final String startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }
}
