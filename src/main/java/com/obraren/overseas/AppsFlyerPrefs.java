/*
 * Persists one flag, af_init, in the "AppsFlyerSP" preferences file of the SeaHorseSdk
 * application; the getter returns false until true has been stored.
 */
package com.obraren.overseas;

import com.obraren.seahorsesdk.core.SeaHorseSdk;

public class AppsFlyerPrefs {
    private final PreferenceStore prefs;
    public AppsFlyerPrefs() {
        prefs = OverseasUtils.createPreferences(SeaHorseSdk.getApplication(), "AppsFlyerSP");
    }
    public boolean isAppsFlyerInitialized() {
        return prefs.getBoolean("af_init", false);
    }
    public void setAppsFlyerInitialized(boolean init) {
        prefs.putBoolean("af_init", init);
    }
}
