/*
 * Lets the user pick running processes to stop for a memory boost, or goes straight to
 * BoostAnimActivity when CleanController.refreshMemoryState() is false. When opened from the
 * notification, it first resets and refreshes the app's notification state. BoostListPoller keeps
 * the list current on the main-thread handler until onDestroy removes it. The boost button passes
 * the selection to CleanController.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.adapter.BoostAdapter;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.DensityUtil;
import com.meldato.cleannow.core.MemoryCache;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;

/**
 * 后台加速页面。
 * 展示运行中进程列表，用户可选择后点击加速按钮；
 * refreshMemoryState() 为 false 时直接跳转 BoostAnimActivity。
 */
public class BoostActivity extends LocalActivity {

    Handler handler = new Handler();
    private Runnable refreshTask = new BoostListPoller(this);
    BoostAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFromAction = getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false);
        // This runs before the early redirect, so the notification is reset even when there is
        // nothing to boost.
        if (isFromAction) {
            SuperApplication.getInstance().resetNotificationState();
            SuperApplication.getInstance().refreshNotification();
        }
        if (!CleanController.refreshMemoryState()) {
            // The copied intent carries KEY_FROM_NOTIFICATION and any other extras into the
            // animation page. The return keeps onCreate from setting the layout.
            Intent intent = new Intent(getIntent())
                    .setClass(this, BoostAnimActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_boost);
        StatusBarUtil.applyStatusBar(R.id.toolbar, this);

        adapter = new BoostAdapter();
        RecyclerView list = findViewById(R.id.list);
        list.addItemDecoration(new SpacingItemDecoration(
                DensityUtil.dpToPx(getApplicationContext(), 10.0F)));
        list.setAdapter(adapter);

        handler.post(refreshTask);

        TextView ramRemainingText = findViewById(R.id.firstText);
        // Shows the value of MemoryCache.getUsagePercent as plain digits, with no unit added here.
        ramRemainingText.setText(String.valueOf(MemoryCache.getInstance().getUsagePercent(this)));

        findViewById(R.id.toolbar).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.boost).setOnClickListener(v -> {
            CleanController.removeMemoryProcesses(adapter.getSelectedItems());
            // Both calls read adapter.getSelectedItems(), so the count sent is the list size after
            // removeMemoryProcesses has run.
            Intent intent = new Intent(this, BoostAnimActivity.class)
                    .putExtra("KEY_ACTION_SELECT", adapter.getSelectedItems().size())
                    .putExtra("KEY_FROM_ACTION", true);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
    }
}
