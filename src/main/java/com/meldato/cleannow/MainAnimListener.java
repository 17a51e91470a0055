/*
 * Ties MainActivity's Lottie view to its storage texts. onAnimationEnd restarts playback, which
 * calls onAnimationStart again, and the activity's firstStart field decides whether that start
 * runs the count-up. The counter writes straight into the activity's junkPercentText and
 * junkSizeText.
 */
package com.meldato.cleannow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.core.FileCleaner;

import java.util.Locale;

/**
 * MainActivity 进度动画监听器。
 * 动画结束后从第 50 帧起重新播放；首次开始时以滚动计数显示存储占用。
 */
class MainAnimListener extends AnimatorListenerAdapter {
    final MainActivity activity;
    final LottieAnimationView progressAnim;

    MainAnimListener(MainActivity activity, LottieAnimationView view) {
        this.activity = activity;
        progressAnim = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each later run starts from frame 50; the frames before it play only on the first run.
        progressAnim.setMinFrame(50);
        progressAnim.playAnimation();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // onAnimationStart fires on every restart, so this flag limits the count-up to the first
        // start.
        if (activity.firstStart) {
            activity.firstStart = false;
            activity.findViewById(R.id.secondText).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.junkUnitText).setVisibility(View.VISIBLE);
            long[] stats = FileCleaner.getInstance().getStorageStats();
            // The total is formatted once, outside the update listener, since only the used part
            // changes per frame.
            String[] totalSizeParts = SizeFormatter.formatSizeParts(stats[0]);
            // stats[0] is the total and stats[0] - stats[1] is the used amount. For example, total
            // 64 GB and stats[1] 16 GB count up to 48 GB and end at 75%. A zero total makes cur /
            // stats[0] NaN, and the int cast then shows 0.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, stats[0] - stats[1]);
            animator.setDuration(2000L);
            animator.addUpdateListener(updated -> {
                float cur = (float) updated.getAnimatedValue();
                // The cast truncates: 47.9 percent shows as 47.
                int percent = (int) (cur / stats[0] * 100.0F);
                // Each frame is formatted anew, so the unit moves up as the count grows, e.g. from
                // 1023.0MB to 1.0GB.
                String[] curParts = SizeFormatter.formatSizeParts(cur);
                activity.junkPercentText.setText(String.format(Locale.getDefault(), "%d", percent));
                // Number and unit are joined without a space, e.g. 48.0GB/64.0GB.
                activity.junkSizeText.setText(
                        String.format(Locale.getDefault(), "%s%s/%s%s",
                                curParts[0], curParts[1], totalSizeParts[0], totalSizeParts[1]));
            });
            animator.start();
        }
    }
}
