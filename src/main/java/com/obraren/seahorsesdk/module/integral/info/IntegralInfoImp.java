/*
 * One fastjson-bound object that answers both IntegralInfo and OperateIntegralInfo, so the same
 * parsed type can describe an exchange config or the result of a points operation. Nested objects
 * under the userCoin and userCoinDetail keys are parsed into the concrete Imp classes and handed
 * out only through their interfaces. Several JSON keys differ from the Java names, so the
 * @JSONField names, not the getters, decide what the server must send.
 */
package com.obraren.seahorsesdk.module.integral.info;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @Description 积分兑换配置
 */
public class IntegralInfoImp implements IntegralInfo, OperateIntegralInfo {
    @JSONField(name = "configName")
    private String configName;

    /**
     * Read from the icon key, not iconUrl.
     */
    @JSONField(name = "icon")
    private String iconUrl;

    /**
     * Filled from the convertCoin key, and its setter is named setConvertCoin to match that key
     * rather than the field.
     */
    @JSONField(name = "convertCoin")
    private double integralConvert;

    @JSONField(name = "sysCode")
    private String sysCode;

    @JSONField(name = "optCoin")
    private double optCoin;

    @JSONField(name = "userCoin")
    private UserIntegralInfoImp userCoin;

    @JSONField(name = "userCoinDetail")
    private IntegralDetailInfoImp userCoinDetail;

    @JSONField(name = "withdrawAble")
    private int withdrawAble;

    @Override
    public String getConfigName() {
        return configName;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public double getIntegralConvert() {
        return integralConvert;
    }

    @Override
    public double getOptCoin() {
        return optCoin;
    }

    @Override
    public String getSysCode() {
        return sysCode;
    }

    @Override
    public UserIntegralInfo getUserCoin() {
        return userCoin;
    }

    @Override
    public IntegralDetailInfo getUserCoinDetail() {
        return userCoinDetail;
    }

    /**
     * Only the exact value 1 counts. A withdrawAble of 1 gives true, while 0, 2 or a missing key
     * (left at 0) gives false.
     */
    @Override
    public boolean isMoneyChanging() {
        return withdrawAble == 1;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConvertCoin(double integralConvert) {
        this.integralConvert = integralConvert;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOptCoin(double optCoin) {
        this.optCoin = optCoin;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public void setUserCoin(UserIntegralInfoImp userCoin) {
        this.userCoin = userCoin;
    }

    public void setUserCoinDetail(IntegralDetailInfoImp userCoinDetail) {
        this.userCoinDetail = userCoinDetail;
    }

    public void setWithdrawAble(int withdrawAble) {
        this.withdrawAble = withdrawAble;
    }
}
