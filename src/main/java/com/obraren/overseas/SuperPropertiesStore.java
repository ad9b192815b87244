/*
 * Saves a JSONObject of super properties as its string form under SUPER_PROPERTIES in the
 * SENSORS_DATA_CONST preferences, and parses it back on read.
 */
package com.obraren.overseas;

import android.text.TextUtils;

import com.obraren.seahorsesdk.core.SeaHorseSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPropertiesStore {

    private final PreferenceStore store;

    public SuperPropertiesStore() {
        store = OverseasUtils.createPreferences(
                SeaHorseSdk.getApplication(),
                "SENSORS_DATA_CONST");
    }

    public JSONObject getSuperProperties() {
        String superProperties = store.getStringOrEmpty("SUPER_PROPERTIES");
        JSONObject jsonObject;
        // Unset or empty storage gives a new empty object. Stored text that fails to parse gives
        // null, so callers must check for null.
        if (TextUtils.isEmpty(superProperties)) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    public void setSuperProperties(JSONObject superProperties) {
        // superProperties must be non-null. The whole object replaces the earlier stored value.
        store.putString("SUPER_PROPERTIES", superProperties.toString());
    }

}
