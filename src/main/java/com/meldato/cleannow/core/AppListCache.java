/*
 * Base for the boost, cooler and battery-saver lists. getCachedProcesses fills a list of running
 * user apps, removeItems takes chosen ones out and queues them with ProcessUtil, and needsRefresh
 * reports whether the feature still has work. Each subclass instance has its own list and timer.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.meldato.cleannow.SuperApplication;
import com.meldato.cleannow.model.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The running user apps one feature offers to stop, with a refresh window like FileCleaner's: 20
 * minutes after the last removal the list is dropped and, when a screen asks for it, loaded afresh,
 * all chosen; within the window only the apps left over count as work.
 */
class AppListCache {
    private final List<AppInfo> items = new ArrayList<>();
    /**
     * Starts at 0, so before any removal the window counts as passed and the first read loads the
     * list.
     */
    private long lastRemoveTime;

    private boolean longAgo() {
        // 20 minutes is 1,200,000 ms; a check 19 minutes after a removal returns false.
        return System.currentTimeMillis() - lastRemoveTime >= 1000 * 60 * 20;
    }

    boolean needsRefresh() {
        boolean longAgo = longAgo();
        if (longAgo) {
            items.clear();
        }
        // False only inside the window with nothing left, e.g. five minutes after every app was
        // removed.
        return longAgo || !items.isEmpty();
    }

    /**
     * Drops the apps from the list and hands them to ProcessUtil, which stops them later.
     */
    void removeItems(List<AppInfo> removed) {
        lastRemoveTime = System.currentTimeMillis();
        for (AppInfo app : removed) {
            // Every entry with the package name goes, duplicates too; a package not in the list is
            // still handed on below.
            for (Iterator<AppInfo> it = items.iterator(); it.hasNext(); ) {
                if (it.next().getPackageName().equals(app.getPackageName())) {
                    it.remove();
                }
            }
        }
        ProcessUtil.choose(removed);
    }

    public List<AppInfo> getCachedProcesses() {
        if (items.isEmpty() && longAgo()) {
            Context context = SuperApplication.getInstance();
            for (PackageInfo info : AppScanner.userApps(context)) {
                // A stopped app has no process until the user opens it again.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                    AppInfo app = AppScanner.toAppInfo(context.getPackageManager(), info.applicationInfo);
                    app.setSelected(true);
                    items.add(app);
                }
            }
        }
        return new ArrayList<>(items);
    }
}
