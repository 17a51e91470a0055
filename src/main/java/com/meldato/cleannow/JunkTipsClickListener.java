/*
 * This click handler resets the application state through SuperApplication, starts SplashActivity
 * again and finishes the tips activity.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.view.View;

class JunkTipsClickListener implements View.OnClickListener {
    final JunkTipsActivity activity;

    JunkTipsClickListener(JunkTipsActivity junkTipsActivity) {
        this.activity = junkTipsActivity;
    }

    @Override
    public void onClick(View view) {
        SuperApplication.getInstance().resetState();
        activity.startActivity(new Intent(activity, SplashActivity.class));
        activity.finish();
    }
}
