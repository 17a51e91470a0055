/*
 * Finishes the given UninstallActivity when the animation ends; every other animator event falls
 * through to the adapter's empty defaults.
 */
package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FinishOnAnimEndListener extends AnimatorListenerAdapter {
    final UninstallActivity activity;

    FinishOnAnimEndListener(UninstallActivity uninstallActivity) {
        this.activity = uninstallActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.activity.finish();
    }
}
