/*
 * Stores a first-start flag under KEY_FIRST_START in the SENSORS_DATA_CONST preferences. It reads
 * true until false is stored, and SeaHorseSdk's application must exist at construction.
 */
package com.obraren.overseas;

import com.obraren.seahorsesdk.core.SeaHorseSdk;

public class FirstStartStore {

    private final PreferenceStore store;

    public FirstStartStore() {
        store = OverseasUtils.createPreferences(
                SeaHorseSdk.getApplication(),
                "SENSORS_DATA_CONST");
    }

    public boolean isFirstStart() {
        return store.getBoolean("KEY_FIRST_START", true);
    }

    public void setFirstStart(boolean firstStart) {
        store.putBoolean("KEY_FIRST_START", firstStart);
    }

}
