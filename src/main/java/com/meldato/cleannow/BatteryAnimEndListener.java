/*
 * Runs when the battery animation ends. It picks the result text, opens AnimCompleteActivity with
 * TYPE_SUPER_BATTERY, and finishes the animation page.
 */
package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.meldato.cleannow.core.ProcessUtil;

class BatteryAnimEndListener extends AnimatorListenerAdapter {
    final BatteryAnimActivity activity;

    BatteryAnimEndListener(BatteryAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        String subText1 = null;
        String subText2 = null;
        String headerText;
        // A missing KEY_FROM_ACTION, or a selection count of zero or less, gives the plain page
        // header with null sub texts. For example, arriving from BatteryActivity with 3 items
        // selected takes the else branch and calls ProcessUtil.killProcesses().
        if (!activity.getIntent().hasExtra("KEY_FROM_ACTION")
                || activity.getIntent().getIntExtra("KEY_ACTION_SELECT", 0) <= 0) {
            headerText = activity.getString(R.string.page_header);
            subText1 = null;
            subText2 = null;
        } else {
            headerText = activity.getString(R.string.box_power_saving_restore_mode);
            ProcessUtil.killProcesses();
            subText1 = "";
            subText2 = "";
        }
        activity.startActivity(new Intent(activity, AnimCompleteActivity.class)
                .putExtra("KEY_SUPER_TEXT_FIRST", subText1).putExtra("KEY_SUPER_TEXT_SECOND", headerText)
                .putExtra("KEY_SUPER_TEXT_DESC", subText2).putExtra("KEY_SUPER_TYPE", "TYPE_SUPER_BATTERY")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        activity.finish();
    }
}
