/*
 * Singleton AppListCache for boost, plus memory readings from ActivityManager.
 */
package com.meldato.cleannow.core;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The apps that boost stops, and the memory figures.
 */
public class MemoryCache extends AppListCache {
    private static final MemoryCache instance = new MemoryCache();

    public static MemoryCache getInstance() {
        return instance;
    }

    /**
     * Returns {total, available} bytes of memory.
     */
    public long[] getMemoryStatus(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Both values are bytes at the moment of the call; CleanController compares two such
        // reads.
        return new long[]{info.totalMem, info.availMem};
    }

    public int getUsagePercent(Context context) {
        long[] status = getMemoryStatus(context);
        // The float cast avoids integer division: 8 GB total and 2 GB available gives 75.
        return (int) ((float) (status[0] - status[1]) / status[0] * 100.0f);
    }
}
