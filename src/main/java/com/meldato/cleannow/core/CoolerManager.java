/*
 * Singleton AppListCache for the cooler, plus helpers for the battery temperature and the system
 * text.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.meldato.cleannow.model.AppInfo;

import java.util.List;

/**
 * The apps that the cooler stops, and the temperature.
 */
public class CoolerManager extends AppListCache {
    private static final CoolerManager instance = new CoolerManager();

    public static CoolerManager getInstance() {
        return instance;
    }

    public List<AppInfo> getItems() {
        return getCachedProcesses();
    }

    /**
     * Degrees Celsius, from the sticky battery broadcast (tenths of a degree); 0 before the first
     * one.
     */
    public float getCpuTemperature(Context context) {
        // Passing a null receiver only reads the last sticky battery intent; nothing stays
        // registered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        // Tenths are divided out: a reading of 315 gives 31.5, and a missing extra gives 0.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public static float toFahrenheit(float celsius) {
        // 31.5 Celsius gives 88.7 Fahrenheit.
        return celsius * 9 / 5 + 32;
    }

    public static String getSystemInfo() {
        // Release name and API level, both from android.os.Build.
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
