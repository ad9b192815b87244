/*
 * Holds the SeaHorse login result until a Unity-side listener is set, so the result reaches it
 * whether login finishes before or after setListener.
 */
package com.unity3d.player.utils;

import com.alibaba.fastjson.JSON;
import com.obraren.seahorsesdk.core.listener.SeaHorseListenerImp;
import com.obraren.seahorsesdk.module.login.seahorse.listener.SeaHorseUser;

public class OpenSDKListener extends SeaHorseListenerImp {

    private volatile static OpenSDKListener instance;

    private LoginListener loginListener;
    private boolean hasLogin;
    private boolean loginSuccess;
    private SeaHorseUser seaHorseUser;

    public static OpenSDKListener getInstance() {
        if (instance == null) {
            synchronized (OpenSDKListener.class) {
                if (instance == null) {
                    instance = new OpenSDKListener();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void onSeaHorseLoginResult(boolean success, SeaHorseUser user) {
        if (loginListener != null) {
            loginListener.onLoginListener(success, JSON.toJSONString(user));
        } else {
            hasLogin = true;
            this.loginSuccess = success;
            this.seaHorseUser = user;
        }
    }

    public synchronized void setListener(LoginListener listener) {
        // A late listener receives the stored result at once and is not kept.
        if (hasLogin) {
            listener.onLoginListener(loginSuccess, JSON.toJSONString(seaHorseUser));
        } else {
            this.loginListener = listener;
        }
    }

    public interface LoginListener {
        void onLoginListener(boolean success, String jsonString);
    }

}
