/*
 * When the cooler animation ends, this opens AnimCompleteActivity with the result texts and
 * finishes the animation activity. If the launch intent has KEY_FROM_ACTION and a positive
 * KEY_ACTION_SELECT, it shows CleanController's temperature to one decimal with a ℃ unit and calls
 * ProcessUtil.killProcesses. Other launches show only the common description.
 */
package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.ProcessUtil;

import java.util.Locale;

class CoolerAnimEndListener extends AnimatorListenerAdapter {
    final CoolerAnimActivity activity;

    CoolerAnimEndListener(CoolerAnimActivity coolerAnimActivity) {
        this.activity = coolerAnimActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        String superUnit, superText = null;
        String superValue;
        if (this.activity.getIntent().hasExtra("KEY_FROM_ACTION") &&
                this.activity.getIntent().getIntExtra("KEY_ACTION_SELECT", 0) > 0) {
            // The default locale is used, so 36.5 may appear as "36,5" where a comma is the
            // decimal separator.
            superText = String.format(Locale.getDefault(), "%.1f", CleanController.getCoolerTemperature());
            superUnit = "℃";
            superValue = this.activity.getString(R.string.comp_desc_cooler);
            ProcessUtil.killProcesses();
        } else {
            superUnit = this.activity.getString(R.string.comp_desc_common);
            superValue = null;
        }
        this.activity.startActivity(new Intent(this.activity, AnimCompleteActivity.class)
                .putExtra("KEY_SUPER_TEXT_FIRST", superText)
                .putExtra("KEY_SUPER_TEXT_SECOND", superUnit)
                .putExtra("KEY_SUPER_TEXT_DESC", superValue)
                .putExtra("KEY_SUPER_TYPE", "TYPE_SUPER_COOLER")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        this.activity.finish();
    }
}
