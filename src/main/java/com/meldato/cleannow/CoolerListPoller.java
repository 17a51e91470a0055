/*
 * Each run asks CleanController to refresh cooler state, then reads CoolerManager's item list. An
 * empty list reposts this runnable on the activity's handler after one second. A non-empty list is
 * added to the adapter and reported as inserted from position 0.
 */
package com.meldato.cleannow;

import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.CoolerManager;
import com.meldato.cleannow.model.AppInfo;

import java.util.List;

class CoolerListPoller implements Runnable {
    final CoolerActivity activity;

    CoolerListPoller(CoolerActivity coolerActivity) {
        this.activity = coolerActivity;
    }

    @Override
    public void run() {
        // Retry every second until the item list is available
        CleanController.refreshCoolerState();
        List<AppInfo> runningItems = CoolerManager.getInstance().getItems();
        if (runningItems.isEmpty()) {
            activity.handler.postDelayed(this, 1000L);
        } else {
            activity.adapter.addAll(runningItems);
            activity.adapter.notifyItemRangeInserted(0, activity.adapter.getItemCount());
        }
    }
}
