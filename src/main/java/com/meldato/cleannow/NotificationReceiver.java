/*
 * Listens for two broadcast actions sent to SuperActionService. One sets the visibility of a view
 * in the service's notification layout, and the other makes the service rebuild its notification
 * texts. After any broadcast, including one with neither action, the service's notification is
 * posted again under id 1001 so the change becomes visible.
 */
package com.meldato.cleannow;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class NotificationReceiver extends BroadcastReceiver {
    final SuperActionService service;

    NotificationReceiver(SuperActionService superActionService) {
        this.service = superActionService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant goes first in equals, so an intent with a null action simply matches
        // neither branch.
        if ("com.action.broadcast.dot.visible".equals(intent.getAction())) {
            // The defaults are the power text view and View.INVISIBLE when the extras are
            // absent.
            int viewId = intent.getIntExtra("com.extra.dot.id", R.id.textPower);
            int visibility = intent.getIntExtra("com.extra.dot.visible", View.INVISIBLE);
            this.service.notificationView.setViewVisibility(viewId, visibility);
        } else if ("com.action.broadcast.change.local".equals(intent.getAction())) {
            this.service.updateNotificationTexts();
        }
        // The lookup goes through the service because the receiver holds no context of its own
        // apart from the one passed to onReceive.
        NotificationManager notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Posting with the same id replaces the notification already shown instead of adding a
            // second one.
            notificationManager.notify(1001, this.service.notification);
        }
    }
}
