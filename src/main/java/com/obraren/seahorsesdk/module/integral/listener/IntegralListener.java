package com.obraren.seahorsesdk.module.integral.listener;

import com.obraren.seahorsesdk.module.integral.info.IntegralInfo;
import com.obraren.seahorsesdk.module.integral.info.OperateIntegralInfo;
import com.obraren.seahorsesdk.module.integral.info.UserIntegralInfo;

import java.util.List;

/**
 * @Description 积分监听
 */
public class IntegralListener {

    /**
     * 获取积分配置列表结果
     *
     */
    public interface IntegralConfigList {

        /**
         * 获取积分配置列失败
         */
        void failure(String errMsg);

        /**
         * 获取积分配置列表成功
         */
        void success(List<IntegralInfo> integralInfoList);
    }

    /**
     * 获取积分配置结果
     *
     */
    public interface ConfigIntegral {

        /**
         * 获取积分配置失败
         */
        void failure(String errMsg);

        /**
         * 获取积分配置成功
         */
        void success(IntegralInfo integralInfo);
    }

    /**
     * 奖励积分
     *
     */
    public interface RewardIntegral {

        /**
         * 积分奖励失败
         */
        void failure(String errMsg);

        /**
         * 积分奖励成功
         */
        void success(OperateIntegralInfo operateIntegralInfo);
    }

    /**
     * 抵扣积分
     *
     */
    public interface DeductIntegral {

        /**
         * 积分抵扣失败
         */
        void failure(String errMsg);

        /**
         * 积分抵扣成功
         */

        void success(OperateIntegralInfo operateIntegralInfo);
    }

    /**
     * 获取用户积分信息
     *
     */
    public interface UserIntegral {

        /**
         * 获取用户积分失败
         */
        void failure(String errMsg);

        /**
         * 获取用户积分成功
         */
        void success(UserIntegralInfo userIntegralInfo);
    }
}
