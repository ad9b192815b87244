/*
 * Starts the SDK as soon as the Application is created. It reads the debug flag, product id,
 * channel, keys and app version from resources and asks the Unity helper for the test-server
 * choice and a custom host. It also registers OpenSDKListener as the SDK's listener, so login
 * results reach the Unity bridge.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.res.Resources;

import com.obraren.seahorsesdk.base.network.INetMode;
import com.obraren.seahorsesdk.core.SeaHorseParams;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.unity3d.player.utils.OpenSDKListener;
import com.unity3d.player.utils.OpenSDKUnityHelper;

/**
 * The game's Application: starts the SDK with the game's settings from its resources, and hands
 * the login result on to the Unity bridge through OpenSDKListener.
 */
public class UnityPlayerApplication extends Application {

    /**
     * Set in onCreate and returned by GetApplication; it stays null until onCreate has run.
     */
    private static Application application;

    public static Application GetApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before initSdk, so GetApplication already returns this instance while the SDK is
        // starting.
        application = this;
        Resources res = getResources();
        SeaHorseSdk.initSdk(this, SeaHorseParams.builder()
                .isDebug(res.getBoolean(R.bool.isDebug))
                .prdid(res.getString(R.string.prdid))
                .channel(res.getString(R.string.channel))
                .afKey(res.getString(R.string.afKey))
                .shuMengKey(res.getString(R.string.shuMengKey))
                .shushuAppId(res.getString(R.string.shushuAppId))
                .appPversionCode(res.getInteger(R.integer.appPversionCode))
                .netMode(OpenSDKUnityHelper.isTestServer() ? INetMode.TEST : INetMode.OFFICIAL)
                .customHost(OpenSDKUnityHelper.getCustomHost())
                .seaHorseListener(OpenSDKListener.getInstance())
                .build());
    }
}
