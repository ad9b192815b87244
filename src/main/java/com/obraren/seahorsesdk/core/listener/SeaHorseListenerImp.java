/*
 * Adapter for SeaHorseListener: each interface callback ending in 2 forwards to the same-named
 * method without the suffix, whose body is empty, so a subclass overrides only the results it
 * cares about and the rest are ignored.
 */
package com.obraren.seahorsesdk.core.listener;

import com.obraren.seahorsesdk.module.login.seahorse.listener.SeaHorseUser;

import java.util.Map;

/**
 * <p>
 * 增加非接口方式实现的类
 * </p>
 */
public class SeaHorseListenerImp implements SeaHorseListener{

    public void onShumengResult(boolean isSuccess, String deviceId) {

    }

    public void onAfResult(boolean isSuccess, Map<String, Object> data) {

    }

    public void onSeaHorseLoginResult(boolean isSuccess, SeaHorseUser user) {

    }

    @Override
    public void onShumengResult2(boolean isSuccess, String deviceId) {
        onShumengResult(isSuccess, deviceId);
    }

    @Override
    public void onAfResult2(boolean isSuccess, Map<String, Object> data) {
        onAfResult(isSuccess, data);
    }

    @Override
    public void onSeaHorseLoginResult2(boolean isSuccess, SeaHorseUser user) {
        onSeaHorseLoginResult(isSuccess, user);
    }
}
