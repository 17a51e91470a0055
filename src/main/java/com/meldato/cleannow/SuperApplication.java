/*
 * Application that tracks the app's screens and foreground state. Created activities go into
 * activityStack, except JunkTipsActivity, and leave it when destroyed. startedActivityCount counts
 * started activities. When it drops to zero, a ten-minute alarm is set whose DestroyReceiver
 * finishes every tracked activity, and the next start from zero cancels that alarm and runs one
 * resume hook. A receiver for ACTION_CLOSE_SYSTEM_DIALOGS notes returns from the recent-apps
 * screen. The static instance, set in onCreate, is what SuperActionService broadcasts through.
 */
package com.meldato.cleannow;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.meldato.cleannow.core.AppCache;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.Prefs;
import com.meldato.cleannow.core.ShortcutUtil;
import com.meldato.cleannow.report.device.ReportLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuperApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    private static final int DESTROY_ALARM_REQUEST_CODE = 15;
    /**
     * Ten minutes in milliseconds: 1000 × 60 × 10 = 600000.
     */
    private static final long DESTROY_DELAY = 1000 * 60 * 10;
    private static SuperApplication instance;
    private Context appContext;
    /**
     * Number of activities between onActivityStarted and onActivityStopped. Zero means no screen
     * is started.
     */
    private int startedActivityCount;
    /**
     * True from onCreate until the first start from zero consumes it.
     */
    private boolean coldStart;
    /**
     * Set when the recent-apps key closes system dialogs, and consumed by the next start from
     * zero.
     */
    private boolean fromRecentApps;
    private boolean showSplashAd;
    private boolean animShown;
    private AlarmManager alarmManager;
    /**
     * Activities in creation order. Entries are removed in onActivityDestroyed.
     */
    private List<Activity> activityStack;

    public SuperApplication() {
        this.activityStack = new ArrayList<>();
    }

    private boolean isJunkTips(Activity activity) {
        return activity instanceof JunkTipsActivity;
    }

    public static SuperApplication getInstance() {
        return instance;
    }

    /**
     * Only requests each finish. The list changes later through onActivityDestroyed, not while
     * this loop runs.
     */
    private void finishAll() {
        Iterator<Activity> i = activityStack.iterator();
        while (i.hasNext()) {
            final Activity activity = i.next();
            try {
                activity.finish();
            } catch (Exception e) {
                // ignore failures of single activities
            }
        }
    }

    private void finishDismissable() {
        Iterator<Activity> i = activityStack.iterator();
        while (i.hasNext()) {
            final Activity activity = i.next();
            try {
                if (shouldFinishOnHome(activity)) {
                    activity.finish();
                }
            } catch (Exception e) {
                // ignore failures of single activities
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // JunkTipsActivity is left out of the list, so finishAll and the destroy alarm never close
        // it.
        if (!isJunkTips(activity)) {
            activityStack.add(activity);
        }
        // A new SplashActivity resets showSplashAd. For MainActivity the flag turns on only when
        // the intent carries KEY_SHOW_SPLASH_AD and isSplashAdEnabled() agrees.
        if (activity instanceof SplashActivity) {
            showSplashAd = false;
        } else if (activity instanceof MainActivity) {
            if (activity.getIntent().getBooleanExtra("KEY_SHOW_SPLASH_AD", false)
                    && isSplashAdEnabled()) {
                showSplashAd = true;
            }
            // The home-screen shortcut to SplashActivity is made once. The
            // KEY_SUPER_ADDED_SHORTCUT flag is saved before the call, so later MainActivity
            // launches skip it.
            if (!showSplashAd
                    && !Prefs.getInstance(this).getBoolean("KEY_SUPER_ADDED_SHORTCUT")) {
                Prefs.getInstance(this).putBoolean("KEY_SUPER_ADDED_SHORTCUT", true);
                ShortcutUtil.createShortcut(this, SplashActivity.class.getName());
            }
        }

        // Each of the four feature pages runs the junk-page hook and can turn showSplashAd on by
        // the same rule as MainActivity.
        if (activity instanceof CleanActivity || activity instanceof BoostActivity
                || activity instanceof CoolerActivity || activity instanceof BatteryActivity) {
            prepareJunkPage();
            if (activity.getIntent().getBooleanExtra("KEY_SHOW_SPLASH_AD", false)
                    && isSplashAdEnabled()) {
                showSplashAd = true;
            }
        }

        if (activity instanceof CleanAnimActivity) {
            prepareAnimation();
            animShown = false;
            if (!showSplashAd) {
                activity.getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false);
            }
        } else if (activity instanceof BoostAnimActivity) {
            prepareAnimation();
            animShown = false;
            if (!showSplashAd) {
                activity.getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false);
            }
        } else if (activity instanceof CoolerAnimActivity) {
            prepareAnimation();
            animShown = false;
            if (!showSplashAd) {
                activity.getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false);
            }
        } else if (activity instanceof BatteryAnimActivity) {
            prepareAnimation();
            animShown = false;
            if (!showSplashAd) {
                activity.getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false);
            }
        } else if (activity instanceof AnimCompleteActivity) {
            // The completion page clears showSplashAd, so a flag set on the main or a feature page
            // lasts until the completion page opens.
            onCompletePageCreated();
            showSplashAd = false;
        } else if (activity instanceof AppManagerActivity) {
            refreshAppList();
        } else if (activity instanceof UninstallActivity) {
        }
    }

    public void prepareJunkPage() {
    }

    public boolean isSplashAdEnabled() {
        return false;
    }

    public void onShowSplashAd() {
    }

    public void onSplashEnded() {
    }

    public void onMainLaunched() {
    }

    public void onFirstStart() {
    }

    public void onAppVisible() {
    }

    public void onAppHidden() {
    }

    public void onResumeNormal() {
    }

    public void onColdStartResume() {
    }

    public void onRecentAppsReturn() {
    }

    public void refreshAppList() {
    }

    public void onCompletePageCreated() {
    }

    public void onFinishedAnim() {
    }

    public void prepareAnimation() {
    }

    public void onAdClosed() {
    }

    public void onAdShown() {
    }

    public void onMainNotificationOpened() {
    }

    public void onNotificationOpened() {
    }

    public void onCleanNotificationOpened() {
    }

    public void onCoolerNotificationOpened() {
    }

    public void onStoragePermissionGranted() {
    }

    public void onStoragePermissionDenied() {
    }

    public void onJunkTipsShown() {
    }

    /**
     * Hides the notification's three dots.
     */
    public void resetNotificationState() {
        SuperActionService.setFirstDotVisible(false);
        SuperActionService.setSecondDotVisible(false);
        SuperActionService.setThirdDotVisible(false);
    }

    /**
     * Shows the dot of clean, boost and cooler each while that feature has work.
     */
    public void refreshNotification() {
        SuperActionService.setFirstDotVisible(CleanController.refreshCacheState());
        SuperActionService.setSecondDotVisible(CleanController.refreshMemoryState());
        SuperActionService.setThirdDotVisible(CleanController.refreshCoolerState());
    }

    /**
     * Closes every tracked screen, so the app starts afresh at the splash.
     */
    public void resetState() {
        finishAll();
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removing here limits activityStack to screens not yet destroyed, so finishAll never
        // reaches a destroyed activity.
        activityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Only a start from zero counts as the app coming to the front. A recent-apps return wins
        // over a cold start, which wins over a normal resume. Starts of JunkTipsActivity still
        // raise the count but skip this branch.
        if (startedActivityCount == 0 && !isJunkTips(activity)) {
            cancelDestroyAlarm();
            if (fromRecentApps) {
                fromRecentApps = false;
                onRecentAppsReturn();
            } else if (coldStart) {
                coldStart = false;
                onColdStartResume();
            } else {
                onResumeNormal();
            }
            if (startedActivityCount == 0) {
                isJunkTipsPage(activity);
            }
        }
        startedActivityCount++;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Stopping the last started screen sets the destroy alarm, unless that screen is
        // JunkTipsActivity.
        startedActivityCount--;
        if (!hasStartedActivities() && !isJunkTips(activity)) {
            setDestroyAlarm();
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned after the lifecycle callbacks are registered and before AppCache
        // and ReportLauncher run, so getInstance() is already set when they run.
        this.appContext = this;
        this.coldStart = true;

        registerActivityLifecycleCallbacks(this);

        instance = this;
        AppCache.getInstance().reload();
        ReportLauncher.start(this);


        alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered from the application, so it keeps listening as long as the process runs.
        registerReceiver(new HomeKeyReceiver(), filter);
    }


    public boolean hasStartedActivities() {
        return startedActivityCount > 0;
    }

    private boolean isJunkTipsPage(Activity activity) {
        return activity instanceof JunkTipsActivity;
    }

    /**
     * When the app stays in the background this long, DestroyReceiver closes its screens.
     */
    private void setDestroyAlarm() {
        // Setting the alarm again with an equal PendingIntent replaces the pending alarm.
        // ELAPSED_REALTIME does not wake the device, so the alarm may fire late while the device
        // sleeps.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, DESTROY_ALARM_REQUEST_CODE, new Intent(this, DestroyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DESTROY_DELAY, pendingIntent);
    }

    public void cancelDestroyAlarm() {
        // Builds a PendingIntent equal to the one setDestroyAlarm used, which AlarmManager.cancel
        // needs to find the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, DESTROY_ALARM_REQUEST_CODE, new Intent(this, DestroyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }


    /**
     * Static, so the alarm's explicit intent can create it without an outer instance. It does
     * nothing if the application instance is not yet set.
     */
    public static class DestroyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SuperApplication app = SuperApplication.getInstance();
            if (app != null) {
                app.finishAll();
            }
        }
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                final String reason = intent.getStringExtra("reason");
                // The "reason" extra tells home-key presses apart from the recent-apps key. Only
                // the recent-apps key sets fromRecentApps, so the next return runs
                // onRecentAppsReturn. Other reasons are ignored.
                if ("homekey".equals(reason)) {
                    finishDismissable();
                    return;
                } else if ("recentapps".equals(reason)) {
                    fromRecentApps = true;
                    finishDismissable();
                    return;
                } else {
                    return;
                }
            }
        }
    }

    private boolean shouldFinishOnHome(Activity activity) {
        return false;
    }
}
