/*
 * Public contract for coin operations: listing and reading coin configs, reading a user's balance,
 * and adding or removing coins, each answering through an IntegralListener callback.
 */
package com.obraren.seahorsesdk.module.integral;

import com.obraren.seahorsesdk.module.integral.listener.IntegralListener;

/**
 * 出海sdk的积分业务类
 */
public interface SeaHorseIntegral {

    /**
     * 获取当前系统所有积分类型的配置信息
     * 先决条件：用户登录
     */
    public void getIntegralConfigList(IntegralListener.IntegralConfigList callback);

    /**
     * 获取指定系统指定积分类型的配置信息
     * 先决条件：用户登录
     */
    public void getConfigIntegral(String sysCode, IntegralListener.ConfigIntegral callback);

    /**
     * 获取用户积分信息
     * 先决条件：用户登录
     */
    public void getUserIntegralInfo(String sysCode, IntegralListener.UserIntegral callback);

    /**
     * 奖励积分
     * 先决条件：用户登录
     * @param integralCount 为0时不传积分数量
     */
    public void rewardIntegral(String sysCode, int integralCode, double integralCount, IntegralListener.RewardIntegral callback);
    /**
     * Same as the overload above, with an extra adSessionId passed along to the implementation.
     */
    public void rewardIntegral(String sysCode, int integralCode, double integralCount, String adSessionId, IntegralListener.RewardIntegral callback);

    /**
     * 扣除积分
     * 先决条件：用户登录
     */
    public void deductIntegral(String sysCode, int integralCode, double integralCount, IntegralListener.DeductIntegral callback);
}
