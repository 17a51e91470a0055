/*
 * Each run refreshes battery state and reads the process cache. While the cache is empty it
 * reposts itself one second later, so polling stops only once entries arrive.
 */
package com.meldato.cleannow;

import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.ProcessCache;
import com.meldato.cleannow.model.AppInfo;

import java.util.List;

class BatteryPollTask implements Runnable {
    final BatteryActivity activity;

    BatteryPollTask(BatteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CleanController.refreshBatteryState();
        final List<AppInfo> cached = ProcessCache.getInstance().getCachedProcesses();
        if (cached.isEmpty()) {
            activity.handler.postDelayed(this, 1000L);
        } else {
            activity.adapter.addAll(cached);
            // Announces items from position 0 up to the full count, which matches only if the
            // adapter held nothing before addAll.
            activity.adapter.notifyItemRangeInserted(0, activity.adapter.getItemCount());
        }
    }
}
