/*
 * Plain data holder for one points change record, filled by fastjson from JSON keys with the same
 * names as the fields and read back through IntegralDetailInfo. The setters serve the parser and
 * hand-built records, and nothing here checks the values.
 */
package com.obraren.seahorsesdk.module.integral.info;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @Description 积分明细
 */
public class IntegralDetailInfoImp implements IntegralDetailInfo {
    /**
     * The three amounts are doubles, so fractional points survive parsing. A key missing from the
     * JSON leaves its double field at 0.0 and a missing string key leaves null.
     */
    @JSONField(name = "actualCoin")
    private double actualCoin;
    @JSONField(name = "backup")
    private String backup;
    @JSONField(name = "beforeCoin")
    private double beforeCoin;
    @JSONField(name = "operateCoin")
    private double operateCoin;
    @JSONField(name = "requestNo")
    private String requestNo;

    @Override
    public double getActualCoin() {
        return actualCoin;
    }

    @Override
    public String getBackup() {
        return backup;
    }

    @Override
    public double getBeforeCoin() {
        return beforeCoin;
    }

    @Override
    public double getOperateCoin() {
        return operateCoin;
    }

    @Override
    public String getRequestNo() {
        return requestNo;
    }

    public void setActualCoin(double actualCoin) {
        this.actualCoin = actualCoin;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }

    public void setBeforeCoin(double beforeCoin) {
        this.beforeCoin = beforeCoin;
    }

    public void setOperateCoin(double operateCoin) {
        this.operateCoin = operateCoin;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }
}
