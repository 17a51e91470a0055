/*
 * Each run asks CleanController to refresh memory state and then reads MemoryCache's process list.
 * A non-empty list is added to the boost adapter. An empty list reposts this runnable on the
 * activity's handler one second later, so polling continues until processes appear.
 */
package com.meldato.cleannow;

import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.MemoryCache;
import com.meldato.cleannow.model.AppInfo;

import java.util.List;

class BoostListPoller implements Runnable {
    final BoostActivity activity;

    BoostListPoller(BoostActivity boostActivity) {
        this.activity = boostActivity;
    }

    @Override
    public void run() {
        // Retry every second until the process list is available
        CleanController.refreshMemoryState();
        List<AppInfo> cache = MemoryCache.getInstance().getCachedProcesses();
        if (cache.isEmpty()) {
            activity.handler.postDelayed(this, 1000L);
        } else {
            activity.adapter.addAll(cache);
            activity.adapter.notifyItemRangeInserted(0, activity.adapter.getItemCount());
        }
    }
}
