/*
 * Turns the end of the big-file animation into a jump to the completion page. It picks the texts
 * to pass, opens AnimCompleteActivity without a transition and finishes the animation page, so
 * Back does not return to it.
 */
package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.SizeFormatter;

class BigFileAnimEndListener extends AnimatorListenerAdapter {
    final BigFileAnimActivity activity;

    BigFileAnimEndListener(BigFileAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        String tipEnd = null;
        String freeSize;
        String desc;
        // With KEY_FROM_ACTION, the cleaned byte count is split into two display strings and a
        // description is added. Otherwise only the header string is passed, and the other two
        // extras stay null.
        if (activity.getIntent().hasExtra("KEY_FROM_ACTION")) {
            String[] split = SizeFormatter.formatSizeParts(CleanController.getBigFileCleanedBytes());
            tipEnd = split[0];
            freeSize = split[1];
            desc = activity.getString(R.string.big_file_mode_clear);
        } else {
            freeSize = activity.getString(R.string.page_header);
            desc = null;
        }
        activity.startActivity(new Intent(activity, AnimCompleteActivity.class)
                .putExtra("KEY_SUPER_TEXT_FIRST", tipEnd).putExtra("KEY_SUPER_TEXT_SECOND", freeSize)
                .putExtra("KEY_SUPER_TEXT_DESC", desc).putExtra("KEY_SUPER_TYPE", "TYPE_BIG_FILE")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        activity.finish();
    }
}
