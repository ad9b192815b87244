// Stand-in for the AppLovin MAX SDK (com.applovin): one SDK object per process that keeps its settings,
// reports initialization on the main looper and opens a small debugger screen.
package com.applovin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxDebuggerActivity;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String userIdentifier;
    private String mediationProvider;
    private boolean initialized;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AppLovinSdk(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Here initialization only posts the callback with an empty configuration, while the real SDK
     * first fetches its configuration from its servers.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * Opens this stub's own screen with three extras, not the SDK's mediation debugger.
     */
    public void showMediationDebugger() {
        Intent intent = new Intent(context, MaxDebuggerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MaxDebuggerActivity.EXTRA_INITIALIZED, initialized);
        intent.putExtra(MaxDebuggerActivity.EXTRA_USER_IDENTIFIER, userIdentifier);
        intent.putExtra(MaxDebuggerActivity.EXTRA_MEDIATION_PROVIDER, mediationProvider);
        context.startActivity(intent);
    }
}
