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
        final ObjectAnimator imageMove = ObjectAnimator.ofPropertyValuesHolder(activity.animImage, translateXHolder, translateYHolder);
        final ObjectAnimator toolbarFade = ObjectAnimator.ofFloat(activity.toolbar, View.ALPHA, 0f, 1f);
        toolbarFade.addListener(new ShowFirstViewListener(this));
        toolbarFade.setDuration(500L);
        // cardThree starts shifted right by the root width minus firstText's left, then slides
        // back to 0.
        final PropertyValuesHolder translateXHolder2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, activity.rootView.getWidth() - activity.firstText.getLeft(), 0);
        final ObjectAnimator cardThreeSlide = ObjectAnimator.ofPropertyValuesHolder(activity.cardThree, translateXHolder2);
        cardThreeSlide.addListener(new ShowSecondViewListener(this));
        cardThreeSlide.setDuration(500L);

        final ObjectAnimator cardTwoFade = ObjectAnimator.ofFloat(activity.cardTwo, View.ALPHA, 0f, 1f);
        cardTwoFade.addListener(new ShowThirdViewListener(this));
        cardTwoFade.setDuration(500L);
        final ObjectAnimator cardOneRise = ObjectAnimator.ofFloat(activity.cardOne, View.TRANSLATION_Y, activity.cardOne.getHeight(), 0);
        cardOneRise.addListener(new ShowFourthViewListener(this));
        cardOneRise.setDuration(200L);
        final AnimatorSet sequence = new AnimatorSet();
        // Every before() is on the same builder for imageMove. It plays first, then the four
        // others start together when it ends.
        sequence.play(imageMove).before(toolbarFade).before(cardThreeSlide).before(cardTwoFade).before(cardOneRise);
        sequence.start();
    }
}
