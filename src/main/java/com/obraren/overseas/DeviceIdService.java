package com.obraren.overseas;

import android.content.Context;

/**
 * 数盟设备ID服务
 *
 */
public interface DeviceIdService {

    /**
     * 初始化数盟sdk，获取设备ID
     *
     * @param context         调用此方法的Activity
     * @param smKey           数盟KEY
     * @param loginNetServer 账号服务端接口调用服务
     * @param needsDeviceId   是否需要获取设备ID
     */
    void initialize(Context context, String smKey, AccountApiClient loginNetServer, boolean needsDeviceId);

    /**
     * 获取设备ID
     *
     * @param context 当前上下文对象
     *
     * @return 设备ID，获取不到时为null
     */
    String getDeviceId(Context context);
}
