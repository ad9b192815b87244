/*
 * Stores a first-day string under KEY_FIRST_DAY in the SENSORS_DATA_CONST preferences.
 * SeaHorseSdk's application must exist at construction, and an unset value reads as empty.
 */
package com.obraren.overseas;

import com.obraren.seahorsesdk.core.SeaHorseSdk;

public class FirstDayStore {

    private final PreferenceStore store;

    public FirstDayStore() {
        store = OverseasUtils.createPreferences(
                SeaHorseSdk.getApplication(),
                "SENSORS_DATA_CONST");
    }

    public String getFirstDay() {
        return store.getStringOrEmpty("KEY_FIRST_DAY");
    }

    public void setFirstDay(String firstDay) {
        store.putString("KEY_FIRST_DAY", firstDay);
    }

}
