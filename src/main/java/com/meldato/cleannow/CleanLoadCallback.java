/*
 * This background job builds the junk cache list for CleanActivity, then swaps the scanning
 * animation for that list and sets up the clean button. When FileCleaner already holds items,
 * doInBackground returns them without scanning. Otherwise it sums each installed app's cache
 * folder under external Android/data and stores the non-empty results in FileCleaner for later
 * loads. The clean button cleans the selected items, then starts CleanAnimActivity with
 * FileCleaner's cleaned size.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.meldato.cleannow.core.BackgroundRunner;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.FileCleaner;
import com.meldato.cleannow.core.Prefs;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.model.AppDetailInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CleanLoadCallback implements BackgroundRunner.Job<List<AppDetailInfo>> {
    final CleanActivity activity;

    CleanLoadCallback(CleanActivity cleanActivity) {
        this.activity = cleanActivity;
    }

    @Override
    public List<AppDetailInfo> doInBackground() {
        if (FileCleaner.getInstance().hasItems()) {
            return FileCleaner.getInstance().getItems(activity.getApplicationContext());
        }

        List<AppDetailInfo> applist = new ArrayList<>();

        // Scanning junk files
        File dataFolder = new File(Environment.getExternalStorageDirectory(), "Android/data");
        // Without an Android/data folder nothing is scanned, and an empty list is returned without
        // being stored in FileCleaner.
        if (dataFolder.exists()) {
            PackageManager packageManager = activity.getPackageManager();
            List<ApplicationInfo> appInfos = packageManager.getInstalledApplications(0);
            Set<String> whiteList = Prefs.getInstance(activity.getApplicationContext()).getStringSet("KEY_SUPER_APP_WHITE_LIST", new HashSet<>());
            // Whitelisted packages from prefs and this app's own package are skipped.
            whiteList.add(activity.getPackageName());
            for (ApplicationInfo appInfo : appInfos) {
                if (whiteList.contains(appInfo.packageName)) continue;
                File cacheFolder = new File(dataFolder, appInfo.packageName + File.separator + "cache");
                if (!cacheFolder.exists()) continue;
                long dirSize = getDirSize(cacheFolder);
                // Zero-byte caches are left out, for example a cache folder that holds only empty
                // subfolders.
                if (dirSize <= 0) continue;
                AppDetailInfo ai = new AppDetailInfo();
                ai.setCacheSize(dirSize);
                ai.setSizeText(SizeFormatter.formatSize(dirSize));
                ai.setPackageName(appInfo.packageName);
                ai.setSelected(true);
                // The cache folder path is kept for the later clean step.
                ai.setCachePath(cacheFolder.getPath());
                // A failure to load the label or icon is ignored, so the entry is still listed
                // without them.
                try {
                    ai.setLabel(appInfo.loadLabel(packageManager));
                    ai.setIcon(appInfo.loadIcon(packageManager));
                } catch (Exception ignored) {
                }
                applist.add(ai);
            }
            FileCleaner.getInstance().setItems(applist);
        }
        return applist;
    }

    /**
     * Recursively sums file lengths: a directory adds up its children, and a plain file returns
     * its own length. A directory whose listFiles returns null counts as 0. For example, cache/a
     * at 100 bytes plus cache/sub/b at 50 bytes gives 150.
     */
    public long getDirSize(File dir) {
        if (dir.isDirectory()) {
            long size = 0;
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    size += getDirSize(file);
                }
            }
            return size;
        } else {
            return dir.length();
        }
    }

    @Override
    public void onResult(List<AppDetailInfo> newAppList) {
        activity.findViewById(R.id.ll_app_bottomcard).setVisibility(View.VISIBLE);
        // Listeners are removed before end(), so ending the scan animation fires no end callbacks;
        // the reference is then dropped.
        activity.animatorSet.removeAllListeners();
        activity.animatorSet.end();
        activity.animatorSet.cancel();
        activity.animatorSet = null;
        activity.adapter.addAll(newAppList);
        activity.adapter.notifyDataSetChanged();
        activity.refreshSummary();
        activity.scanIcon.setVisibility(View.GONE);
        activity.scanText.setText(R.string.appmgr_btn_scan);
        activity.scanText.setAlpha(1.f);
        // Cleaning runs before the cleaned size is read from FileCleaner, so the size passed on
        // reflects this run. The new intent copies the current intent's extras.
        activity.scanText.setOnClickListener(v -> {
            CleanController.cleanCacheFiles(activity.adapter.getSelectedItems());
            activity.startActivity(new Intent(activity.getIntent())
                    .setClass(activity, CleanAnimActivity.class)
                    .putExtra("KEY_SUPER_CLEAN_SIZE", FileCleaner.getInstance().getCleanedSize()));
            activity.finish();
        });
    }

    @Override
    public void onError(Throwable e) {

    }
}
