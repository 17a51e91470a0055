/*
 * Saves and loads boolean flags by key in one private SharedPreferences file, reached through the
 * application context.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldato.cleannow.SuperApplication;

public class PrefsUtil {
    public static void saveBoolean(String key, Boolean data) {
        SharedPreferences.Editor edit = SuperApplication.getInstance().getAppContext().getSharedPreferences("", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, data);
        // apply updates the in-memory values at once and writes to disk in the background,
        // returning no result.
        edit.apply();
    }

    public static boolean loadBoolean(String key, boolean defaultValue) {
        return SuperApplication.getInstance().getAppContext().getSharedPreferences("", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
