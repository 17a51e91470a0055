package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener class for handling animation events related to the fourth view in the AnimCompleteActivity.
 * Shows the card one view when its animation starts.
 */
class ShowFourthViewListener extends AnimatorListenerAdapter {
    final AnimCompleteLayoutListener owner;

    /**
     * Constructor for ShowFourthViewListener.
     *
     * @param owner The AnimCompleteLayoutListener that owns this listener.
     */
    ShowFourthViewListener(AnimCompleteLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown as the slide starts, so cardOne first appears one card height lower and rises into
        // place.
        owner.activity.cardOne.setVisibility(View.VISIBLE);
    }
}
