/*
 * Singleton broadcast receiver that waits for connectivity to return and then retries the
 * AppsFlyer start-up once. register() subscribes it to connectivity changes on the application
 * context. Each broadcast reporting an available network posts a check one second later on the
 * main thread, and that check asks the ConnectivityManager again before calling initAppsFlyer and
 * unregistering. The checkScheduled flag keeps at most one check pending, so a burst of broadcasts
 * within that second yields a single retry.
 */
package com.obraren.seahorsesdk.module.login.seahorse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.obraren.overseas.DefaultOverseasSession;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

/**
 * 网络变化监听
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";

    private Context context;
    private ConnectivityManager connectivityManager;
    /**
     * Bound to the main looper, so the delayed check runs on the same thread that delivers
     * onReceive for a receiver registered without a handler, and checkScheduled is touched only on
     * that thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 是否有检查任务在运行，防止有定时器任务在运行，反复去检查网络是否正常
     */
    private boolean checkScheduled;
    private static NetworkChangeReceiver instance;

    private NetworkChangeReceiver() {
        this.context = SeaHorseSdk.getApplication().getApplicationContext();
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null &&
                intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // A check is already pending within its one-second window, so this broadcast
                    // is dropped instead of queuing a second retry.
                    if (checkScheduled) {
                        return;
                    }
                    checkScheduled = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (connectivityManager != null) {
                                //再验证一次是否真的可用
                                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                                if (networkInfo != null && networkInfo.isAvailable()) {
                                    //可用
                                    //启动初始化重试
                                    SdkLog.logDebug(TAG, "network is available");
                                    // The network passed the second availability test.
                                    // Unregistering right after the retry means later network
                                    // changes stop triggering initAppsFlyer until register() is
                                    // called again.
                                    DefaultOverseasSession.getInstance(NetworkChangeReceiver.this.context.getApplicationContext())
                                            .initAppsFlyer();
                                    unregister();
                                } else {
                                    SdkLog.logDebug(TAG, "network is not available");
                                }
                            }
                            // Cleared on both outcomes so that, if the network dropped again, the
                            // next connectivity broadcast can schedule a fresh check.
                            checkScheduled = false;
                        }
                    }, 1000);

                } else {
                    SdkLog.logDebug(TAG, "network is not available");
                }
            }
        }
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not currently registered, and
     * the delayed check already calls this after a successful retry.
     */
    public void unregister() {
        context.unregisterReceiver(this);
    }

    public static NetworkChangeReceiver getInstance() {
        synchronized (NetworkChangeReceiver.class) {
            if (instance == null) {
                synchronized (NetworkChangeReceiver.class) {
                    if (instance == null) {
                        instance = new NetworkChangeReceiver();
                    }
                }
            }
            return instance;
        }
    }
}
