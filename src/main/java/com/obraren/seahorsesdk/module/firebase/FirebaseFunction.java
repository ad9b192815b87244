package com.obraren.seahorsesdk.module.firebase;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.obraren.seahorsesdk.module.firebase.login.FirebaseLoginListener;
import com.obraren.seahorsesdk.module.firebase.login.FirebaseLoginType;

import java.util.List;

public interface FirebaseFunction {

    /**
     * 调用login接口拉起的登录界面，可自行配置
     */
    void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes);


    /**
     * 调用login接口拉起的登录界面，可自行配置
     * @param background 设置背景图
     * @param theme 设置主题色
     */
    void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes, int background, int theme);

    /**
     * 调用login接口拉起的登录界面，可自行配置
     * @param termsOfUseUrl 用户条款
     * @param privacyPolicyUrl 隐私政策
     */
    void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes, String termsOfUseUrl, String privacyPolicyUrl);

    /**
     * 调用login接口拉起的登录界面，可自行配置
     * @param loginLayout 自定义界面布局
     */
    void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes, AuthMethodPickerLayout loginLayout);

    /**
     * 调用login接口拉起的登录界面，可自行配置
     * @param background 设置背景图
     * @param theme 设置主题色
     * @param loginLayout 自定义界面布局
     * @param termsOfUseUrl 用户条款
     * @param privacyPolicyUrl 隐私政策
     */
    void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes, int background, int theme, AuthMethodPickerLayout loginLayout, String termsOfUseUrl, String privacyPolicyUrl);


    /**
     * 判断用户是否登录
     */
    boolean isLogin();

    /**
     * 获取当前登录的方式
     */
    FirebaseLoginType getLoginType();

    /**
     * 登录，使用自带界面使用登录
     * @param listener -- 登录回调
     */
    void login(FirebaseLoginListener listener);

    /**
     * 退出登录
     */
    void logout(Context context);

    /**
     * 删除帐号
     */
    void delete(Context context);
}
