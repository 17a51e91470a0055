/*
 * A BackgroundRunner job that loads the installed-app list away from the caller and then hands it
 * to the white-list adapter of the activity it holds.
 */
package com.meldato.cleannow;

import com.meldato.cleannow.core.AppScanner;
import com.meldato.cleannow.core.BackgroundRunner;
import com.meldato.cleannow.model.AppInfo;

import java.util.List;

class WhiteListLoadCallback implements BackgroundRunner.Job<List<AppInfo>> {
    final WhiteListActivity activity;

    WhiteListLoadCallback(WhiteListActivity whiteListActivity) {
        this.activity = whiteListActivity;
    }

    @Override
    public List<AppInfo> doInBackground() {
        return AppScanner.loadAppInfos(this.activity.getApplicationContext());
    }

    @Override
    public void onResult(List<AppInfo> list) {
        // The loaded items are added and then the whole list is redrawn, because a single
        // data-set-changed notice covers any number of new rows.
        this.activity.whiteListAdapter.addAll(list);
        this.activity.whiteListAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty, so a failed load just leaves the adapter as it was.
     */
    @Override
    public void onError(Throwable th) {
    }
}
