/*
 * Registers a receiver for ACTION_USER_PRESENT broadcasts on the given context. Each time one
 * arrives, it asks SuperApplication whether any activity is started and opens JunkTipsActivity
 * only when none is.
 */
package com.meldato.cleannow.report.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meldato.cleannow.JunkTipsActivity;
import com.meldato.cleannow.SuperApplication;

/**
 * Brings up the junk tips window when the user unlocks the screen while none of the app's screens
 * is started.
 */
public class ReportLauncher {
    public static void start(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!SuperApplication.getInstance().hasStartedActivities()) {
                    // NEW_TASK is needed because the receiver's context need not be an activity.
                    context.startActivity(new Intent(context, JunkTipsActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }
}
