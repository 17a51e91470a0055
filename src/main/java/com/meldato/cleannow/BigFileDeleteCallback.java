/*
 * Background job that hands the list to FileCleaner.deleteFiles on a BackgroundRunner worker
 * thread. The Long it returns, or anything it throws, is posted back to the main thread and
 * dropped.
 */
package com.meldato.cleannow;

import com.meldato.cleannow.core.BackgroundRunner;
import com.meldato.cleannow.core.FileCleaner;

import java.util.ArrayList;

/**
 * Deletes the given files off the main thread. Neither the result nor an error is acted on.
 */
class BigFileDeleteCallback implements BackgroundRunner.Job<Long> {
    final BigFileActivity activity;
    final ArrayList list;

    BigFileDeleteCallback(BigFileActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Long doInBackground() {
        return FileCleaner.getInstance().deleteFiles(list);
    }

    @Override
    public void onResult(Long result) {
    }

    @Override
    public void onError(Throwable t) {
    }
}
