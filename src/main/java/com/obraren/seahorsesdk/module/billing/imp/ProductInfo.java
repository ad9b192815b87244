package com.obraren.seahorsesdk.module.billing.imp;

/**
 *
 * 商品信息
 */
public interface ProductInfo {
    /**
     * 获取商品ID
     *
     * @return produceID
     */
    String getProductID();

    /**
     * 是否自动续费
     *
     * @return 自动续费
     */
    boolean isAutoRenewing();

    /**
     * 获取购买时间
     *
     * @return 时间戳
     */
    long getPurchaseTime();

    /**
     * 获取订单Id
     *
     * @return 订单ID
     */
    String getOrderId();

    /**
     * 购买凭证
     *
     * @return token
     */
    String getPurchaseToken();

    /**
     * 返回渠道
     *
     * @return 支付渠道
     */
    String getBillingChannel();

    /**
     * 转换为JSON字符串
     *
     * @return JSON字符串
     */
    String getJsonString();
}
