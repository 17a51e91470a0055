/*
 * Scans shared storage for big files off the main thread. On the main thread it then fills the
 * page with the results and their total size, stops the scan animation and enables cleaning. A
 * failed scan is handled as an empty result.
 */
package com.meldato.cleannow;

import android.util.Log;
import android.view.View;

import com.meldato.cleannow.core.BackgroundRunner;
import com.meldato.cleannow.core.FileCleaner;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

class BigFileResultCallback implements BackgroundRunner.Job<ArrayList<ScanItem>> {
    final BigFileActivity activity;

    BigFileResultCallback(BigFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayList<ScanItem> doInBackground() {
        File root = activity.getExternalFilesDir(null);
        // Walk up until leaving the "/Android" folder to reach the storage root
        do {
            root = Objects.requireNonNull(root).getParentFile();
        } while (Objects.requireNonNull(root).getAbsolutePath().contains("/Android"));
        return FileCleaner.getInstance().scan(root, activity.scanListener);
    }

    @Override
    public void onResult(ArrayList<ScanItem> itemsResult) {
        Log.d("123321", "onResult: " + itemsResult.size());
        activity.fileItems = itemsResult;
        long totalSize = 0L;
        for (ScanItem entry : itemsResult)
            totalSize += entry.getSize();
        String[] split = SizeFormatter.formatSizeParts(totalSize);
        activity.countText.setText(split[0]);
        activity.headerText.setText(split[1]);
        // Listeners are dropped before end(), so ending the animator runs none of its end
        // callbacks.
        activity.scanAnimator.removeAllListeners();
        activity.scanAnimator.end();
        activity.scanAnimator.cancel();
        activity.scanAnimator = null;
        activity.scanLine.setVisibility(View.GONE);
        activity.scanStatus.setText(activity.getString(R.string.select_cleanup_file));
        activity.selectedSizeText.setText("已选择文件总大小：" + SizeFormatter.formatSize(0.0f));
        activity.adapter.setItems(activity.fileItems);
        // Clean and select-all get click handlers only when something was found, so an empty
        // result leaves both inert.
        if (!activity.fileItems.isEmpty()) {
            activity.scanStatus.setOnClickListener(activity.cleanClickListener);
            activity.selectAllIcon.setOnClickListener(activity.selectAllClickListener);
        }
    }

    @Override
    public void onError(Throwable t) {
        // A failed scan ends like one that found nothing, so the page stops scanning.
        onResult(new ArrayList<>());
    }
}
