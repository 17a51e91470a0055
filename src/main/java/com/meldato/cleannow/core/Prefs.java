/*
 * Thin wrapper over the private SharedPreferences file super_prefs. Each getInstance call builds a
 * new wrapper over the same file.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings file.
 */
public class Prefs {
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("super_prefs", Context.MODE_PRIVATE);
    }

    public static Prefs getInstance(Context context) {
        return new Prefs(context);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false; containsKey tells it apart from a stored false.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background; later reads through any wrapper already see the
        // new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns a copy: the set SharedPreferences holds must not be changed, and callers add to it.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // The copy constructor needs a set, so defaultValue must not be null when the key may be
        // missing.
        return new HashSet<>(preferences.getStringSet(key, defaultValue));
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }
}
