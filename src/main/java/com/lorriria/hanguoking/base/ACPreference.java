/*
 * Wraps a private SharedPreferences file named "ACPreference"; each put commits at once, and each
 * get returns the given default when the key is absent.
 */
package com.lorriria.hanguoking.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: login id and password, auto login and language.
 */
public class ACPreference {

    private SharedPreferences m_Preferences;

    public ACPreference(Context context) {
        m_Preferences = context.getSharedPreferences("ACPreference", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // commit() writes synchronously on the calling thread; its success flag is not returned.
        m_Preferences.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        m_Preferences.edit().putBoolean(key, value).commit();
    }

    public String get(String key, String defValue) {
        return m_Preferences.getString(key, defValue);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, e.g.
     * a string stored under the same key.
     */
    public boolean get(String key, boolean defValue) {
        return m_Preferences.getBoolean(key, defValue);
    }
}
