/*
 * Reads the installed packages, keeps the user apps and turns them into AppInfo rows. The list
 * caches reuse userApps and toAppInfo, and loadAppInfos marks each row from the saved white list.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meldato.cleannow.model.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppScanner {
    /**
     * The installed user apps, each marked selected when it is on the saved white list.
     */
    public static List<AppInfo> loadAppInfos(Context context) {
        // A missing key gives an empty set, so no app starts selected.
        Set<String> whiteList = Prefs.getInstance(context).getStringSet("KEY_SUPER_APP_WHITE_LIST", new HashSet<>());
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo info : userApps(context)) {
            AppInfo app = toAppInfo(context.getPackageManager(), info.applicationInfo);
            app.setSelected(containsPackage(info.packageName, whiteList));
            apps.add(app);
        }
        return apps;
    }

    public static boolean containsPackage(String packageName, Set<String> packages) {
        return packages.contains(packageName);
    }

    /**
     * Installed packages that are neither system apps nor this app.
     */
    static List<PackageInfo> userApps(Context context) {
        List<PackageInfo> apps = new ArrayList<>();
        // Flags 0 asks for no extra package details; only the application info is read below.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Updated system apps keep FLAG_SYSTEM, so they are left out too.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(context.getPackageName())) {
                apps.add(info);
            }
        }
        return apps;
    }

    static AppInfo toAppInfo(PackageManager packageManager, ApplicationInfo info) {
        AppInfo app = new AppInfo();
        app.setPackageName(info.packageName);
        // Label and icon are loaded here, once per app, through the package manager.
        app.setLabel(info.loadLabel(packageManager));
        app.setIcon(info.loadIcon(packageManager));
        return app;
    }
}
