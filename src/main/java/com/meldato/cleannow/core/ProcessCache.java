/*
 * Singleton AppListCache for the battery saver, plus the battery level.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The apps that the battery saver stops, and the battery level.
 */
public class ProcessCache extends AppListCache {
    private static final ProcessCache instance = new ProcessCache();

    public static ProcessCache getInstance() {
        return instance;
    }

    /**
     * Percent charged, from the sticky battery broadcast; 0 before the first one.
     */
    public int getBatteryLevel(Context context) {
        // A null receiver only reads the sticky battery intent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        // Multiplying before dividing keeps precision: level 45 on scale 50 gives 90, where 45 /
        // 50 first would give 0.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }
}
