package com.meldato.cleannow;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;

/**
 * 大文件清理动画页面。
 * 播放大文件清理动画。
 */
public class BigFileAnimActivity extends LocalActivity {

    private LottieAnimationView animView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file_anim);
        StatusBarUtil.applyStatusBarById(R.id.root, this, false);
        animView = findViewById(R.id.animBigFile);
        // The end listener is attached before playAnimation() is called, so the first run is already observed.
        animView.addAnimatorListener(new BigFileAnimEndListener(this));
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
