/*
 * When the clean animation ends, this passes the cleaned byte count from KEY_SUPER_CLEAN_SIZE to
 * AnimCompleteActivity as a formatted value and unit with the clean description. It then finishes
 * the animation activity.
 */
package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.meldato.cleannow.core.SizeFormatter;

class CleanAnimEndListener extends AnimatorListenerAdapter {
    final CleanAnimActivity activity;

    CleanAnimEndListener(CleanAnimActivity cleanAnimActivity) {
        this.activity = cleanAnimActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        String superText = null;
        String superUnit;
        String superValue;

        long cleanSize = activity.getIntent().getLongExtra("KEY_SUPER_CLEAN_SIZE", 0);
        // If the extra is missing or the size is zero or less, the result falls back to the common
        // description in the unit slot, with no first text and no description. For example, 0
        // bytes cleaned shows only the generic message.
        if (activity.getIntent().hasExtra("KEY_SUPER_CLEAN_SIZE") && cleanSize > 0) {
            String[] sizeParts = SizeFormatter.formatSizeParts(cleanSize);
            superText = sizeParts[0];
            superUnit = sizeParts[1];
            superValue = activity.getString(R.string.comp_desc_clean);
        } else {
            superUnit = activity.getString(R.string.comp_desc_common);
            superValue = null;
        }
        activity.startActivity(new Intent(activity, AnimCompleteActivity.class)
                .putExtra("KEY_SUPER_TEXT_FIRST", superText)
                .putExtra("KEY_SUPER_TEXT_SECOND", superUnit)
                .putExtra("KEY_SUPER_TEXT_DESC", superValue)
                .putExtra("KEY_SUPER_TYPE", "TYPE_SUPER_CLEAN")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        activity.finish();
    }
}
