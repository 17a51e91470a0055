/*
 * One static queue of package names shared by every AppListCache: choose adds to it and
 * killProcesses drains it.
 */
package com.meldato.cleannow.core;

import android.app.ActivityManager;
import android.content.Context;

import com.meldato.cleannow.SuperApplication;
import com.meldato.cleannow.model.AppInfo;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProcessUtil {
    /**
     * A linked set drops repeats, so an app chosen by two features is stopped once, in the order
     * it was first chosen.
     */
    private static final Set<String> chosen = new LinkedHashSet<>();

    static void choose(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            chosen.add(app.getPackageName());
        }
    }

    /**
     * Stops the background processes of the apps chosen since the last call.
     */
    public static void killProcesses() {
        ActivityManager activityManager = (ActivityManager) SuperApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (String packageName : chosen) {
            activityManager.killBackgroundProcesses(packageName);
        }
        // Emptied after the loop so each app is stopped once per choice.
        chosen.clear();
    }
}
