package com.bratetix.encd.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings. Every instance uses the same preferences file, so a value
 * written through one instance is seen by all.
 */
public class MySharedPreferences {

    private static final String PREFERENCES_NAME = "ENCDPreferences";
    private final SharedPreferences preferences;

    public MySharedPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String GetStringPreferences(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void SetStringPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int GetIntPreferences(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void SetIntPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean GetBooleanPreferences(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void SetBooleanPreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every stored setting.
     */
    public void clearPreference() {
        preferences.edit().clear().apply();
    }
}
