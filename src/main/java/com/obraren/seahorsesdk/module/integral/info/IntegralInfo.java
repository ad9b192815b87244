package com.obraren.seahorsesdk.module.integral.info;

/**
 * @Description 积分兑换配置
 */
public interface IntegralInfo {

    /**
     * 获取配置名称
     */
    String getConfigName();

    /**
     * 获取icon
     */
    String getIconUrl();

    /**
     * 积分兑换比例
     */
    double getIntegralConvert();

    /**
     * 获取code
     */
    String getSysCode();

    /**
     * 余额是否变动
     */
    boolean isMoneyChanging();
}
