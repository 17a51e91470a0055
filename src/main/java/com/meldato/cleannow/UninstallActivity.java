/*
 * One-shot screen that plays its Lottie view and leaves closing to FinishOnAnimEndListener.
 */
package com.meldato.cleannow;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.meldato.cleannow.language.LocalActivity;

/**
 * Shown after an app is uninstalled; closes itself when its animation ends.
 */
public class UninstallActivity extends LocalActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_uninstall);
        LottieAnimationView animationView = findViewById(R.id.shineView);
        // The listener is attached before playback starts, so the end event cannot be missed.
        animationView.addAnimatorListener(new FinishOnAnimEndListener(this));
        animationView.playAnimation();
    }
}
