/*
 * Wraps one named preferences file opened in private mode. Each getter returns the caller's
 * default when the key is absent, and each setter writes one key through its own editor and apply.
 */
package com.brametro.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one private preferences file.
 */
public class SharedPrefsHelper {

    private final SharedPreferences mPrefs;

    public SharedPrefsHelper(Context context, String name) {
        // Using the application context means the helper holds no reference to the activity or
        // service passed in, and every helper built with the same name reads and writes the same
        // file.
        mPrefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply updates the in-memory copy at once and saves to disk in the background, so a
        // getString right after this already sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }
}
