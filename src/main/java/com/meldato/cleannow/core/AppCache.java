/*
 * Keeps an in-memory list of installed user apps as JunkItems and tells registered listeners when
 * one is installed or removed. reload builds the list and registers a receiver on the application
 * context. On each install or uninstall the receiver rebuilds the whole list first and only then
 * calls the listeners, so a listener that reads getUserApps sees the change. The list and the
 * listeners are plain fields shared by the receiver and callers.
 */
package com.meldato.cleannow.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meldato.cleannow.SuperApplication;
import com.meldato.cleannow.model.JunkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed user apps for the app manager, kept current by the package added and removed
 * broadcasts, which it passes on to its listeners.
 */
public class AppCache {
    private static final AppCache instance = new AppCache();
    /**
     * Rebuilt in full by load; callers only ever get copies of it.
     */
    private final List<JunkItem> userApps = new ArrayList<>();
    private final List<PackageListener> listeners = new ArrayList<>();

    public static AppCache getInstance() {
        return instance;
    }

    /**
     * Loads the list and starts listening to package changes; the application calls it once.
     */
    public void reload() {
        Context context = SuperApplication.getInstance();
        load(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Each call registers another receiver, so a second reload would report every change
        // twice.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An update removes and adds the same package: neither counts.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    return;
                }
                String packageName = intent.getData().getSchemeSpecificPart();
                load(context);
                // Iterating a copy lets a listener add or remove listeners while it is being
                // called.
                for (PackageListener listener : new ArrayList<>(listeners)) {
                    if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                        listener.onPackageRemoved(packageName);
                    } else {
                        listener.onPackageAdded(packageName);
                    }
                }
            }
        }, filter);
    }

    private void load(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Cleared first so a removed package does not linger.
        userApps.clear();
        for (PackageInfo info : AppScanner.userApps(context)) {
            // The version name fills the item's description and may be null when the package sets
            // none.
            userApps.add(new JunkItem(info.applicationInfo.loadIcon(packageManager),
                    info.applicationInfo.loadLabel(packageManager).toString(), info.versionName, info.packageName));
        }
    }

    public List<JunkItem> getUserApps() {
        return new ArrayList<>(userApps);
    }

    public void addListener(PackageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PackageListener listener) {
        listeners.remove(listener);
    }

    public interface PackageListener {
        void onPackageRemoved(String packageName);

        void onPackageAdded(String packageName);
    }
}
