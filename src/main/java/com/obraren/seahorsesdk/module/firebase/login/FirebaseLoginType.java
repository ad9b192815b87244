/*
 * Sign-in providers mapped to FirebaseUI, plus NONE for no user.
 */
package com.obraren.seahorsesdk.module.firebase.login;

public enum FirebaseLoginType {
    NONE,     //无登录状态
    EMAIL,    //用户名密码
    PHONE,    //电话号码
    GOOGLE,
    FACEBOOK,
    GITHUB,
    TWITTER,
}
