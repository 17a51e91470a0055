/*
 * Shows a prompt as a window anchored at the bottom and reports each display to SuperApplication.
 * It closes as soon as it stops being visible, ignores the back key and leaves its two views to
 * JunkTipsClickListener and JunkTipsBackListener.
 */
package com.meldato.cleannow;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.meldato.cleannow.language.LocalActivity;

public class JunkTipsActivity extends LocalActivity {
    /**
     * Format templates whose %d slots need integer arguments. In them %% prints a literal percent
     * sign, so the CPU line takes two numbers.
     */
    private static final String[] MESSAGES = {"During last %d mins, detected high CPU utility. Boost your phone now.", "Mass cache accumulated. Clean your phone right away.", "Memory usage is too high. Release memory by using Cleaner straight away.", "Apk files found. Clean your phone immediately.", "Battery-consuming apps are draining your power. Check and slow down battery draining.", "CPU temperature is %d%% higher than avg. during last %d mins.. Cool it down.", "Apps start  %d%% slower than avg. speed. Boost your phone to improve.", "Noticed lags occurred in past %d mins. Boost your phone at once."};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_junk_tips);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window is 85% of the screen width, e.g. 1080 px gives 918, at the bottom
        // and horizontally centred.
        attributes.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85d);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(attributes);
        findViewById(R.id.btnClean).setOnClickListener(new JunkTipsClickListener(this));
        findViewById(R.id.textBody).setOnClickListener(new JunkTipsBackListener(this));
        // Zero resource ids turn off the enter transition, so the prompt appears at once.
        overridePendingTransition(0, 0);
        SuperApplication.getInstance().onJunkTipsShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means that leaving the prompt in any way discards it instead of
        // keeping it in the back stack.
        finish();
    }

    /**
     * The back key does nothing here; the prompt closes through its views' listeners or when it
     * stops.
     */
    @Override
    public void onBackPressed() {
    }
}
