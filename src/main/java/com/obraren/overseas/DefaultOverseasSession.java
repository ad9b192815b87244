/*
 * Process-wide session tying together the account service, DeviceIdManager and the attribution
 * SDK, all sharing the one AccountApiClient created in the constructor. startSession fixes the
 * order: device ID setup, then attribution start or registration of the network receiver when
 * offline, then login. The remaining methods forward to the login service.
 */
package com.obraren.overseas;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.login.seahorse.NetworkChangeReceiver;
import com.obraren.seahorsesdk.module.login.seahorse.SeaHorseLoginManager;
import com.obraren.seahorsesdk.module.login.seahorse.SeaHorseLoginService;

/**
 * 国际版本实现
 */
public class DefaultOverseasSession implements OverseasSession{

    private static OverseasSession instance;
    private Context appContext;
    private AccountApiClient apiClient;
    private SeaHorseLoginService accountManager;


    private DefaultOverseasSession(Context context) {
        appContext = context;
        apiClient = new AccountApiClient(context);
        accountManager = SeaHorseLoginManager.getInstance(appContext);
        accountManager.setLoginNetServer(apiClient);
    }

    /**
     * Double-checked lazy creation that keeps only the application context, so passing an Activity
     * does not hold it; arguments to later calls are ignored.
     */
    public static OverseasSession getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultOverseasSession.class) {
                if (instance == null) {
                    instance = new DefaultOverseasSession(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A user counts as new when neither the account service nor DeviceIdManager yet holds an ID;
     * that flag is passed to DeviceIdManager.initialize.
     */
    private void initShuMeng() {
        boolean newUser = TextUtils.isEmpty(getShuMengDeviceId());

        DeviceIdManager.getInstance().initialize(appContext, SeaHorseSdk.getShuMengKey(), apiClient, newUser);
    }


    /**
     * The ID held by the account service wins; DeviceIdManager is asked only when that one is
     * empty.
     */
    @Override
    public String getShuMengDeviceId() {
        String digitalUnionId = accountManager.getDigitalUnionId();
        if (!TextUtils.isEmpty(digitalUnionId)) {
            return digitalUnionId;
        }
        return DeviceIdManager.getInstance().getDeviceId(appContext);
    }

    @Override
    public void logout() {
        accountManager.clearUserInfo();
    }

    @Override
    public boolean isLoggedIn() {
        return accountManager.isLogin();
    }


    @Override
    public void startSession() {
        initShuMeng();
        // Attribution starts now if the network is up or a previous run stored af_init as true;
        // otherwise only the network change receiver is registered.
        if (OverseasUtils.isNetworkConnected(appContext) || new AppsFlyerPrefs().isAppsFlyerInitialized()) {
            initAppsFlyer();
        } else {
            NetworkChangeReceiver.getInstance().register();
        }

        accountManager.login();
    }

    @Override
    public void initAppsFlyer() {
        // Prefers the top Activity as context, falling back to the application context when none
        // is shown.
        Context activity = ActivityUtils.getTopActivity();
        AttributionManager.getInstance().initSdk(activity == null ? appContext : activity, SeaHorseSdk.getAfKey(), apiClient);
    }

    @Override
    public String getInviteCode() {
        return accountManager.getInviteCode();
    }

    @Override
    public long getSeahorseUserId() {
        return accountManager.getUserId();
    }
}
