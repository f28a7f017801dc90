/*
 * Reads and writes the app's stored values through one shared instance, fetching the private
 * "spUtils" preferences afresh through PlayToolsApp's Context on each call.
 */
package com.soldanix.play.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldanix.play.tools.PlayToolsApp;

/**
 * The app's stored values (coin balance, first-run flag) in one SharedPreferences file.
 */
public class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return PlayToolsApp.getContext().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * apply() saves to disk in the background, but a later get sees the new value at once.
     */
    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
