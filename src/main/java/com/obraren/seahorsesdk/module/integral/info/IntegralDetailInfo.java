package com.obraren.seahorsesdk.module.integral.info;

/**
 * @Description 积分明细
 */
public interface IntegralDetailInfo {

    /**
     * 操作后余额
     */
    double getActualCoin();

    /**
     * 操作备注
     */
    String getBackup();

    /**
     * 操作前积分
     */
    double getBeforeCoin();

    /**
     * 操作积分
     */
    double getOperateCoin();

    /**
     * 操作 id
     */
    String getRequestNo();
}
