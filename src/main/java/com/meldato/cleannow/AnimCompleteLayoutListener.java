package com.meldato.cleannow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Listener class for handling layout changes in the AnimCompleteActivity.
 * This class is responsible for managing the animation of views when the layout changes.
 */
class AnimCompleteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AnimCompleteActivity activity;

    /**
     * Constructor for AnimCompleteLayoutListener.
     *
     * @param activity The AnimCompleteActivity that owns this listener.
     */
    AnimCompleteLayoutListener(AnimCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass. Removing the listener first makes the sequence
        // run only once.
        activity.animImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Positions are read after layout because getLeft and getTop are 0 before it. The image
        // moves by its offset to the spacer: a spacer at left 40 and the image at 300 give -260.
        final PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, activity.spacer.getLeft() - activity.animImage.getLeft());
        final PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, activity.spacer.getTop() - activity.animImage.getTop());
        final ObjectAnimator animText = ObjectAnimator.ofPropertyValuesHolder(activity.animImage, translateXHolder, translateYHolder);
        final ObjectAnimator animText1 = ObjectAnimator.ofFloat(activity.toolbar, View.ALPHA, 0f, 1f);
        animText1.addListener(new ShowFirstViewListener(this));
        animText1.setDuration(500L);
        // cardThree starts shifted right by the root width minus firstText's left, then slides
        // back to 0.
        final PropertyValuesHolder translateXHolder2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, activity.rootView.getWidth() - activity.firstText.getLeft(), 0);
        final ObjectAnimator animText21 = ObjectAnimator.ofPropertyValuesHolder(activity.cardThree, translateXHolder2);
        animText21.addListener(new ShowSecondViewListener(this));
        animText21.setDuration(500L);

        final ObjectAnimator animText31 = ObjectAnimator.ofFloat(activity.cardTwo, View.ALPHA, 0f, 1f);
        animText31.addListener(new ShowThirdViewListener(this));
        animText31.setDuration(500L);
        final ObjectAnimator animate41 = ObjectAnimator.ofFloat(activity.cardOne, View.TRANSLATION_Y, activity.cardOne.getHeight(), 0);
        animate41.addListener(new ShowFourthViewListener(this));
        animate41.setDuration(200L);
        final AnimatorSet setAnimText = new AnimatorSet();
        // Every before() is on the same builder for animText. animText plays first, then the four
        // others start together when it ends.
        setAnimText.play(animText).before(animText1).before(animText21).before(animText31).before(animate41);
        setAnimText.start();
    }
}
