/*
 * A singleton key-value store over the Application's SharedPreferences file "txf_preferences",
 * with boolean and String getters and setters.
 */
package com.txf.other_toolslibrary.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.txf.other_toolslibrary.manager.AppManager;

/**
 * Small key-value settings kept in the app's SharedPreferences.
 */
public class PreferenceTools {
    private static final PreferenceTools INSTANCE = new PreferenceTools();

    public static PreferenceTools getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // The Application comes from AppManager on every call, so AppManager.init must have run
        // before any read or write.
        return AppManager.getApplication().getSharedPreferences("txf_preferences", Context.MODE_PRIVATE);
    }

    public boolean readPreferences(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public String readPreferences(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void writePreferences(String key, boolean value) {
        // apply writes in the background, but the new value is visible to reads right away.
        preferences().edit().putBoolean(key, value).apply();
    }

    public void writePreferences(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
