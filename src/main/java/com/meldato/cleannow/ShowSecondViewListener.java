package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener class for handling animation events related to the second view in the AnimCompleteActivity.
 * Shows the card three view when its animation starts.
 */
class ShowSecondViewListener extends AnimatorListenerAdapter {
    final AnimCompleteLayoutListener owner;

    /**
     * Constructor for ShowSecondViewListener.
     *
     * @param owner The AnimCompleteLayoutListener that owns this listener.
     */
    ShowSecondViewListener(AnimCompleteLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown as the slide starts, so cardThree first appears at its offset position and slides
        // into place.
        owner.activity.cardThree.setVisibility(View.VISIBLE);
    }
}
