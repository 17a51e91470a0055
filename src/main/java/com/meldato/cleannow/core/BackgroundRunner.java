/*
 * Process-wide singleton. execute runs a Job's doInBackground on a cached thread pool, then posts
 * onResult or onError to the main looper.
 */
package com.meldato.cleannow.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs jobs on a worker pool and hands each result, or the error it threw, back on the main
 * thread.
 */
public class BackgroundRunner {
    private static final BackgroundRunner instance = new BackgroundRunner();
    /**
     * A cached pool starts a new thread when none is idle, so jobs run at once and in no fixed
     * order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BackgroundRunner() {
    }

    public static BackgroundRunner getInstance() {
        return instance;
    }

    public <T> void execute(Job<T> job) {
        executor.execute(() -> {
            try {
                T result = job.doInBackground();
                mainHandler.post(() -> job.onResult(result));
            } catch (Throwable t) {
                mainHandler.post(() -> job.onError(t));
            }
        });
    }

    public interface Job<T> {
        T doInBackground();

        void onResult(T result);

        void onError(Throwable t);
    }
}
