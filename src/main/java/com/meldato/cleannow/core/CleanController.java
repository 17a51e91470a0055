/*
 * Static facade that the screens call. Each feature's refresh check, removal and clean step are
 * forwarded to the singleton that owns that feature's list.
 */
package com.meldato.cleannow.core;

import android.content.Context;

import com.meldato.cleannow.SuperApplication;
import com.meldato.cleannow.model.AppDetailInfo;
import com.meldato.cleannow.model.AppInfo;

import java.util.List;
import java.util.Set;

/**
 * Each feature's state check (true while it has work) and its remove and clean calls: junk cache
 * and big files on FileCleaner, boost on MemoryCache, cooler on CoolerManager, battery saver on
 * ProcessCache.
 */
public class CleanController {
    public static boolean refreshCacheState() {
        // On the app lists, a refresh check also drops a list older than the window.
        return FileCleaner.getInstance().needsRefresh();
    }

    public static void cleanCacheFiles(List<AppDetailInfo> items) {
        FileCleaner.getInstance().removeItems(items);
    }

    public static void cleanCachePackages(Set<String> packages) {
        FileCleaner.getInstance().removeMatching(packages);
    }

    /**
     * Keeps the bytes of the big files being deleted for the result page.
     */
    public static void setBigFileCleanedBytes(long size) {
        // The byte count is only stored here; the result page reads it back through
        // getBigFileCleanedBytes.
        FileCleaner.getInstance().setReservedSize(size);
    }

    public static long getBigFileCleanedBytes() {
        return FileCleaner.getInstance().getReservedSize();
    }

    public static boolean refreshMemoryState() {
        return MemoryCache.getInstance().needsRefresh();
    }

    public static void removeMemoryProcesses(List<AppInfo> apps) {
        MemoryCache.getInstance().removeItems(apps);
    }

    /**
     * Stops the chosen apps and returns the growth of available memory that followed.
     */
    public static long cleanMemory(Context context) {
        // Index 1 is available memory; reading it before and after the kills gives the gain.
        long before = MemoryCache.getInstance().getMemoryStatus(context)[1];
        // This also stops apps queued by the cooler or battery saver, since ProcessUtil keeps one
        // shared set.
        ProcessUtil.killProcesses();
        // Clamped at zero: 2.0 GB available before and 1.9 GB after returns 0, while 2.3 GB after
        // returns 0.3 GB.
        return Math.max(0, MemoryCache.getInstance().getMemoryStatus(context)[1] - before);
    }

    public static boolean refreshCoolerState() {
        return CoolerManager.getInstance().needsRefresh();
    }

    public static void removeCoolerProcesses(List<AppInfo> apps) {
        CoolerManager.getInstance().removeItems(apps);
    }

    /**
     * The temperature the cooler shows on its result page.
     */
    public static float getCoolerTemperature() {
        return CoolerManager.getInstance().getCpuTemperature(SuperApplication.getInstance());
    }

    public static boolean refreshBatteryState() {
        return ProcessCache.getInstance().needsRefresh();
    }

    public static void removeBatteryProcesses(List<AppInfo> apps) {
        ProcessCache.getInstance().removeItems(apps);
    }
}
