/*
 * Thin wrapper over one private SharedPreferences file opened by name in the constructor. Every
 * put and remove makes an editor and calls commit, so the write reaches disk on the calling thread
 * before the method returns. The OrZero, OrEmpty and OrFalse getters supply fixed defaults for
 * absent keys. A getter throws ClassCastException if the key holds a value of another type.
 */
package com.obraren.overseas;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences prefs;

    public PreferenceStore(Context context, String prefName) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value).commit();
    }

    public float getFloatOrZero(String key) {
        return getFloat(key, 0f);
    }

    public int getIntOrZero(String key) {
        return getInt(key, 0);
    }

    public long getLongOrZero(String key) {
        return getLong(key, 0);
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    /**
     * Returns commit's result, true when the change was written; removing an absent key still
     * commits.
     */
    public boolean removeKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        return editor.remove(key).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value).commit();
    }

    /**
     * defValue is a boxed Float that is unboxed for SharedPreferences, so a null default throws
     * NullPointerException.
     */
    public float getFloat(String key, Float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public boolean getBooleanOrFalse(String key) {
        return getBoolean(key, false);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value).commit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value).commit();
    }

}
