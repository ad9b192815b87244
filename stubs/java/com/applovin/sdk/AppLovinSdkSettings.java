// Stand-in for the AppLovin MAX SDK (com.applovin): the SDK settings; only the verbose-logging switch is kept.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
