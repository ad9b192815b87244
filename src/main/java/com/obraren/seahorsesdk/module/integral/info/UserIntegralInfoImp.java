/*
 * fastjson-bound holder for a user's points figures, read through UserIntegralInfo.
 * IntegralInfoImp nests one of these under its userCoin key.
 */
package com.obraren.seahorsesdk.module.integral.info;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @Description 用户积分信息
 */
public class UserIntegralInfoImp implements UserIntegralInfo {
    /**
     * Kept as a String, so the balance text comes back exactly as sent and is null when the key is
     * absent.
     */
    @JSONField(name = "balance")
    private String balance;

    @JSONField(name = "convertCoin")
    private double convertCoin;

    @JSONField(name = "exchangeRate")
    private float exchangeRate;

    /**
     * The JSON key coin feeds getIntegral and is set through setCoin. Likewise totalAdd feeds
     * getTotalIntegral, so renaming a getter does not change the wire format.
     */
    @JSONField(name = "coin")
    private double integral;

    @JSONField(name = "sysCode")
    private String sysCode;

    @JSONField(name = "totalAdd")
    private double totalAdd;

    @Override
    public String getBalance() {
        return balance;
    }

    @Override
    public double getConvertIntegral() {
        return convertCoin;
    }

    @Override
    public float getExchangeRate() {
        return exchangeRate;
    }

    @Override
    public double getIntegral() {
        return integral;
    }

    @Override
    public String getSysCode() {
        return sysCode;
    }

    @Override
    public double getTotalIntegral() {
        return totalAdd;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCoin(double integral) {
        this.integral = integral;
    }

    public void setConvertCoin(double convertCoin) {
        this.convertCoin = convertCoin;
    }

    public void setExchangeRate(float exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public void setTotalAdd(double totalAdd) {
        this.totalAdd = totalAdd;
    }
}
