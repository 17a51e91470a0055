/*
 * Each time the scan animation ends, this restarts it from frame 70, so every replay after the
 * first skips the opening frames.
 */
package com.meldato.cleannow.similar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimEndListener extends AnimatorListenerAdapter {

	final SimilarAnimActivity activity;

	AnimEndListener(SimilarAnimActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.animView.setMinFrame(70);
		activity.animView.playAnimation();
	}
}
