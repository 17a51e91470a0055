package com.meldato.cleannow;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;

/**
 * 省电动画页面。
 * 播放电池优化动画。
 */
public class BatteryAnimActivity extends LocalActivity {

    private LottieAnimationView animView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_anim);
        StatusBarUtil.applyStatusBarById(R.id.root, this, false);
        animView = findViewById(R.id.animBattery);
        // The listener is attached before playAnimation() is called, so the first run is already observed.
        animView.addAnimatorListener(new BatteryAnimEndListener(this));
        animView.playAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseAnimation() and resumeAnimation() are paired with pause and resume.
        animView.pauseAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animView.resumeAnimation();
    }

    /**
     * Empty on purpose: the back key does nothing while this page is shown.
     */
    @Override
    public void onBackPressed() {
    }
}
