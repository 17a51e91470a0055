/*
 * When the boost animation ends, this opens AnimCompleteActivity with the result texts and then
 * closes the animation activity. Memory is cleaned here only when the launching intent has
 * KEY_FROM_ACTION and a positive KEY_ACTION_SELECT. In that case SizeFormatter splits the released
 * size into a value and a unit, which are shown along with the boost description.
 */
package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.SizeFormatter;

class BoostAnimEndListener extends AnimatorListenerAdapter {
    final BoostAnimActivity activity;

    BoostAnimEndListener(BoostAnimActivity boostAnimActivity) {
        this.activity = boostAnimActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        String[] superValue;
        String superText = null;
        String superUnit;
        String superDesc;

        // Any other launch, including one with a missing or zero KEY_ACTION_SELECT, skips
        // cleaning. The first text stays null and the generic common description goes into the
        // unit slot.
        if (activity.getIntent().hasExtra("KEY_FROM_ACTION") &&
                activity.getIntent().getIntExtra("KEY_ACTION_SELECT", 0) > 0) {
            long releasedSize = CleanController.cleanMemory(activity);
            superValue = SizeFormatter.formatSizeParts(releasedSize);
            superText = superValue[0];
            superUnit = superValue[1];
            superDesc = activity.getString(R.string.comp_desc_boost);
        } else {
            superUnit = activity.getString(R.string.comp_desc_common);
            superDesc = null;
        }
        activity.startActivity(new Intent(activity, AnimCompleteActivity.class)
                .putExtra("KEY_SUPER_TEXT_FIRST", superText)
                .putExtra("KEY_SUPER_TEXT_SECOND", superUnit)
                .putExtra("KEY_SUPER_TEXT_DESC", superDesc)
                .putExtra("KEY_SUPER_TYPE", "TYPE_SUPER_BOOST")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        activity.finish();
    }

}
