/*
 * Implements the coin contract as a singleton over one IntegralApi. Each public method first
 * checks the session's login state; when signed out, it fails the callback with a fixed message
 * and sends nothing. Otherwise it calls IntegralApi with lambdas that route the response to a pair
 * of static handlers. Success handlers pull the payload out of the response's "data" field and
 * parse it with fastjson into IntegralInfoImp or UserIntegralInfoImp objects. Failure handlers
 * pass the whole response JSON to the callback as text.
 */
package com.obraren.seahorsesdk.module.integral;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obraren.overseas.DefaultOverseasSession;
import com.obraren.seahorsesdk.module.integral.info.IntegralInfo;
import com.obraren.seahorsesdk.module.integral.info.IntegralInfoImp;
import com.obraren.seahorsesdk.module.integral.info.UserIntegralInfoImp;
import com.obraren.seahorsesdk.module.integral.listener.IntegralListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SeaHorseIntegralImpl implements SeaHorseIntegral {

    /**
     * Context from the first getInstance call; used for the session check and for building
     * IntegralApi.
     */
    private Context context;
    private IntegralApi integralApi;

    /**
     * Typed as the interface and created once, under the class lock, in getInstance.
     */
    private static volatile SeaHorseIntegral instance;

    private SeaHorseIntegralImpl(Context context) {
        this.context = context;
        integralApi = new IntegralApi(context);
    }

    /**
     * Keeps the context of the first call; contexts passed later are ignored once the instance
     * exists.
     */
    public static SeaHorseIntegral getInstance(Context context) {
        if(instance == null){
            synchronized(SeaHorseIntegralImpl.class) {
                if (instance == null) {
                    instance = new SeaHorseIntegralImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * 一些前置条件校验
     */
    private boolean isLoggedIn(){
        // Login state comes from DefaultOverseasSession, not from the Firebase user checked by
        // FirebaseLoginManager.
        return DefaultOverseasSession.getInstance(context).isLoggedIn();
    }


    /**
     * 获取当前系统所有积分类型的信息
     * 先决条件：用户登录
     */
    @Override
    public void getIntegralConfigList(IntegralListener.IntegralConfigList callback){
        if(!isLoggedIn()){
            callback.failure("获取积分列表接口错误：请先登录");
            return;
        }

        // The lambdas capture callback so the static handlers know whom to answer.
        integralApi.getIntegralConfigList(success -> handleConfigListSuccess(callback, success), failure -> handleConfigListFailure(callback, failure));
    }

    /**
     * 获取指定系统指定积分类型的信息
     * 先决条件：用户登录
     */
    @Override
    public void getConfigIntegral(String sysCode, IntegralListener.ConfigIntegral callback) {
        if(!isLoggedIn()){
            callback.failure("获取配置积分接口错误：请先登录");
            return;
        }

        integralApi.getCoinConfig(sysCode, success -> handleConfigSuccess(callback, success), failure -> handleConfigFailure(callback, failure));
    }

    /**
     * 获取用户积分信息
     * 先决条件：用户登录
     */
    @Override
    public void getUserIntegralInfo(String sysCode, IntegralListener.UserIntegral callback){
        if(!isLoggedIn()){
            callback.failure("获取用户信息接口错误：请先登录");
            return;
        }

        integralApi.getUserCoinInfo(sysCode, success -> handleUserInfoSuccess(callback, success), failure -> handleUserInfoFailure(callback, failure));
    }

    /**
     * 奖励积分
     * 先决条件：用户登录
     */
    @Override
    public void rewardIntegral(String sysCode, int integralCode, double integralCount, IntegralListener.RewardIntegral callback) {
        // Delegates with a null adSessionId, so both overloads share one login check and request
        // path.
        rewardIntegral(sysCode, integralCode, integralCount, null, callback);
    }

    @Override
    public void rewardIntegral(String sysCode, int integralCode, double integralCount, String adSessionId, IntegralListener.RewardIntegral callback) {
        if(!isLoggedIn()){
            callback.failure("奖励积分接口错误：请先登录");
            return;
        }

        // A zero count becomes null so IntegralApi omits coinCount; any other value is sent.
        // Example: 0 sends no amount, and 3 sends "3.000".
        integralApi.addCoin(sysCode, integralCode, integralCount == 0 ? null : integralCount, adSessionId, success -> handleRewardSuccess(callback, success), failure -> handleRewardFailure(callback, failure));
    }

    /**
     * 扣除积分
     * 先决条件：用户登录
     */
    @Override
    public void deductIntegral(String sysCode, int integralCode, double deductCount, IntegralListener.DeductIntegral callback) {
        // A signed-out user and a non-positive amount both fail with the same message and no
        // request. Example: 0 or -2 fail here, while 0.5 is sent as "0.500".
        if(!isLoggedIn() || deductCount <= 0){
            callback.failure("扣除积分接口错误：请先登录,或者请扣除积分数量不能小于0");
            return;
        }
        integralApi.subtractCoin(sysCode, integralCode, deductCount, success -> handleDeductSuccess(callback, success), failure -> handleDeductFailure(callback, failure));
    }

    /**
     * 获取积分列表信息回调
     */
    private static void handleConfigListSuccess(final IntegralListener.IntegralConfigList callback, final JSONObject jsonObject){
        // Expects "data" to be an object holding "configList" as a JSON array, which fastjson
        // parses into IntegralInfoImp items.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        String coinConfigListStr = dataJson.optString("configList");
        List<IntegralInfoImp> integralInfoList = JSON.parseArray(coinConfigListStr, IntegralInfoImp.class);
        // Copies the items into a list typed by the IntegralInfo interface for the callback.
        List<IntegralInfo> list = new ArrayList<>();
        for (IntegralInfoImp integralInfo : integralInfoList) {
            list.add(integralInfo);
        }
        callback.success(list);
    }

    private static void handleConfigListFailure(final IntegralListener.IntegralConfigList callback, final JSONObject jsonObject){
        // Failure handlers forward the whole error JSON to the callback as a string.
        callback.failure(jsonObject.toString());
    }

    /**
     * 获取某个积分信息回调
     */
    private static void handleConfigSuccess(final IntegralListener.ConfigIntegral callback, final JSONObject jsonObject){
        // Same layout as the list handler, except that "data" holds a single "coinConfig" object.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        String configJsonStr = dataJson.optString("coinConfig");
        IntegralInfoImp integralInfoImp = JSON.parseObject(configJsonStr, IntegralInfoImp.class);
        callback.success(integralInfoImp);
    }

    private static void handleConfigFailure(final IntegralListener.ConfigIntegral callback, final JSONObject jsonObject){
        callback.failure(jsonObject.toString());
    }

    /**
     * 获取用户信息回调
     */
    private static void handleUserInfoSuccess(final IntegralListener.UserIntegral callback, final JSONObject jsonObject){
        // The balance sits under "userCoin" inside "data" and is parsed as UserIntegralInfoImp.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        String userCoinStr = dataJson.optString("userCoin");
        UserIntegralInfoImp userIntegralInfoImp = JSON.parseObject(userCoinStr, UserIntegralInfoImp.class);
        callback.success(userIntegralInfoImp);
    }

    private static void handleUserInfoFailure(final IntegralListener.UserIntegral callback, final JSONObject jsonObject){
        callback.failure(jsonObject.toString());
    }

    /**
     * 奖励积分回调
     */
    private static void handleRewardSuccess(final IntegralListener.RewardIntegral callback, final JSONObject jsonObject){
        // Here "data" itself is the coin record, read as text and parsed directly, with no nested
        // key.
        String dataStr = jsonObject.optString("data");
        IntegralInfoImp integralInfoImp = JSON.parseObject(dataStr, IntegralInfoImp.class);
        callback.success(integralInfoImp);
    }

    private static void handleRewardFailure(final IntegralListener.RewardIntegral callback, final JSONObject jsonObject){
        callback.failure(jsonObject.toString());
    }

    /**
     * 扣除积分回调
     */
    private static void handleDeductSuccess(final IntegralListener.DeductIntegral callback, final JSONObject jsonObject){
        // Parses the response the same way as the reward handler.
        String dataStr = jsonObject.optString("data");
        IntegralInfoImp integralInfoImp = JSON.parseObject(dataStr, IntegralInfoImp.class);
        callback.success(integralInfoImp);
    }

    private static void handleDeductFailure(final IntegralListener.DeductIntegral callback, final JSONObject jsonObject){
        callback.failure(jsonObject.toString());
    }

}
