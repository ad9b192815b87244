package com.obraren.seahorsesdk.module.integral.info;

/**
 * @Description 积分操作
 */

public interface OperateIntegralInfo {

    /**
     * 变动积分
     */
    double getOptCoin();

    /**
     * 用户积分
     */
    UserIntegralInfo getUserCoin();

    /**
     * 积分记录
     */
    IntegralDetailInfo getUserCoinDetail();
}
