/*
 * Callback pair that receives a signed-in Firebase user on success, or a bare failure.
 */
package com.obraren.seahorsesdk.module.firebase.login;

import com.google.firebase.auth.FirebaseUser;

/**
 * 登录回调接口
 */
public interface FirebaseLoginListener {
    void success(FirebaseUser firebaseUser);
    void failure();
}
