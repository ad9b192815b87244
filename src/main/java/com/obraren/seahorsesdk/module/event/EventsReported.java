package com.obraren.seahorsesdk.module.event;

import org.json.JSONObject;

/**
 * des：事件上报
 */
public interface EventsReported {

    /**
     * sdk初始化
     */
    void initEventReportedSDK();

    /**
     * 开启打点
     */
    void launchEventReporting();

    /**
     * 停止打点
     */
    void stopEventReporting();

    /**
     * 记录时间
     *
     * @param eventName
     */
    void timeEvent(String eventName);

    /**
     * 停止计时
     *
     * @param eventName 触发的目标事件名
     * @param eventProperty 触发的目标事件属性
     */
    void timeStopEvent(String eventName, JSONObject eventProperty);

    /**
     * 打点事件
     *
     * @param eventName
     * @param eventProperty
     */
    void eventsReported(String eventName, JSONObject eventProperty);

    /**
     * 设置用户属性
     *
     * @param property
     */
    void setUserAttributes(JSONObject property);

    /**
     * 设置用户只设置一次的属性
     *
     * @param property
     */
    void setUserOnceAttributes(JSONObject property);

    /**
     * 设置公共属性
     *
     * @param property
     */
    void setPublicProperty(JSONObject property);

    /**
     * 设置动态公共属性
     *
     * @param property
     */
    void setDynamicPublicProperties(JSONObject property);

    /**
     * 设置账号id
     *
     * @param accountId
     */
    void setAccountId(String accountId);

    /**
     * 获取设备id
     *
     * @return
     */
    String getDeviceId();
}
