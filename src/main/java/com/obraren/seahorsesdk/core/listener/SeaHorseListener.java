package com.obraren.seahorsesdk.core.listener;

import com.obraren.seahorsesdk.module.login.seahorse.listener.SeaHorseUser;

import java.util.Map;

/**
 * <p>
 * 借用该接口来得到用户相关一些参数
 * </p>
 */
public interface SeaHorseListener {

    /**
     * 数盟信息回调
     *
     * @param isSuccess true 获取成功
     * @param deviceId  deviceId
     */
    void onShumengResult2(boolean isSuccess, String deviceId);

    /**
     * AF 信息回调
     *
     * @param isSuccess true 获取成功
     * @param data      data
     */
    void onAfResult2(boolean isSuccess, Map<String, Object> data);

    /**
     * 海马登录结果
     *
     * @param isSuccess true 获取成功
     */
    void onSeaHorseLoginResult2(boolean isSuccess, SeaHorseUser user);
}
