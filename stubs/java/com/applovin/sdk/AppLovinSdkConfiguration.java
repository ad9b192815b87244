// Stand-in for the AppLovin MAX SDK (com.applovin): the configuration handed to the init callback (no content here).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
