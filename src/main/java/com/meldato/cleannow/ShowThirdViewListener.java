package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener class for handling animation events related to the third view in the AnimCompleteActivity.
 * Shows the card two view when its animation starts.
 */
class ShowThirdViewListener extends AnimatorListenerAdapter {
    final AnimCompleteLayoutListener owner;

    /**
     * Constructor for ShowThirdViewListener.
     *
     * @param owner The AnimCompleteLayoutListener that owns this listener.
     */
    ShowThirdViewListener(AnimCompleteLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown as the fade starts, so cardTwo appears from alpha 0 instead of at full opacity.
        owner.activity.cardTwo.setVisibility(View.VISIBLE);
    }
}
