package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener class for handling animation events related to the first view in the AnimCompleteActivity.
 * Shows the toolbar view when its animation starts.
 */
class ShowFirstViewListener extends AnimatorListenerAdapter {
    final AnimCompleteLayoutListener owner;

    /**
     * Constructor for ShowFirstViewListener.
     *
     * @param owner The AnimCompleteLayoutListener that owns this listener.
     */
    ShowFirstViewListener(AnimCompleteLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown as the fade starts, so the toolbar appears from alpha 0 instead of popping in at
        // full opacity.
        owner.activity.toolbar.setVisibility(View.VISIBLE);
    }
}
