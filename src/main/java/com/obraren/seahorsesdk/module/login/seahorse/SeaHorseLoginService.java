/*
 * Defines the login operations the SDK uses: logging in, checking state, reading account fields,
 * clearing the user, and supplying the network client.
 */
package com.obraren.seahorsesdk.module.login.seahorse;

import com.obraren.overseas.AccountApiClient;

public interface SeaHorseLoginService {

    /**
     * 登录
     */
    void login();

    /**
     * 是否已登录
     */
    boolean isLogin();

    /**
     * 获取userId
     */
    long getUserId();

    /**
     * 查询邀请码
     */
    String getInviteCode();

    /**
     * 获取数数 id
     */
    String getDigitalUnionId();

    /**
     * 清除用户信息
     */
    void clearUserInfo();

    /**
     * Must be called before login() needs the network.
     */
    void setLoginNetServer(AccountApiClient loginNetServer);
}
