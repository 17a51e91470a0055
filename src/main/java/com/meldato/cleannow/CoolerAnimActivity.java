/*
 * Plays the cooling Lottie animation, whose events go to CoolerAnimEndListener. Playback pauses
 * and resumes with the activity, and the back key is swallowed so the animation cannot be
 * dismissed early.
 */
package com.meldato.cleannow;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;

public class CoolerAnimActivity extends LocalActivity {
    private LottieAnimationView animationView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_cool_anim);
        StatusBarUtil.applyStatusBarById(R.id.root, this, false);
        this.animationView = findViewById(R.id.cool_anim);
        // The listener is registered before playback starts, so no animator event is missed.
        this.animationView.addAnimatorListener(new CoolerAnimEndListener(this));
        this.animationView.playAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.animationView.pauseAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.animationView.resumeAnimation();
    }

    /**
     * Left empty so that going back does nothing while the animation runs.
     */
    @Override
    public void onBackPressed() {
    }
}
