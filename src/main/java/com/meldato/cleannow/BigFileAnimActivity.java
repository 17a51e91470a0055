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
        // The end listener is attached before e() is called, so the first run is already observed.
        animView.a(new BigFileAnimEndListener(this));
        animView.e();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // d() and f() on the view are paired with pause and resume.
        animView.d();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animView.f();
    }

    /**
     * Empty on purpose: the back key does nothing while this page is shown.
     */
    @Override
    public void onBackPressed() {
    }
}
