/*
 * Job that runs FileCleaner.deleteItems on a worker thread through BackgroundRunner. Its Boolean
 * result and any error come back on the main thread and are not used.
 */
package com.meldato.cleannow.core;

import com.meldato.cleannow.model.AppDetailInfo;

import java.util.List;

/**
 * Deletes the files of cache entries that FileCleaner has already dropped from its list.
 */
class CleanTask implements BackgroundRunner.Job<Boolean> {
    private final FileCleaner cleaner;
    private final List<AppDetailInfo> items;

    CleanTask(FileCleaner cleaner, List<AppDetailInfo> items) {
        this.cleaner = cleaner;
        this.items = items;
    }

    @Override
    public Boolean doInBackground() {
        return cleaner.deleteItems(items);
    }

    @Override
    public void onResult(Boolean result) {
    }

    @Override
    public void onError(Throwable t) {
    }
}
