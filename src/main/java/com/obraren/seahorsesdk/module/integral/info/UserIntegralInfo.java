package com.obraren.seahorsesdk.module.integral.info;

/**
 * @Description 用户积分信息
 */
public interface UserIntegralInfo {

    /**
     * 余额
     */
    String getBalance();


    /**
     * 可兑换积分
     */
    double getConvertIntegral();

    /**
     * 兑换比例
     */
    float getExchangeRate();

    /**
     * 等效账户积分
     */
    double getIntegral();

    /**
     * 标志
     */
    String getSysCode();


    /**
     * 总的增加的积分
     */
    double getTotalIntegral();
}
