/*
 * Lets the user pick running processes for battery saving, or goes straight to the battery
 * animation when CleanController.refreshBatteryState() is false. The process list is refreshed by
 * BatteryPollTask, posted on the main-thread handler, and onDestroy removes that task. The action
 * button passes the selection to CleanController and tells the animation page how many items were
 * picked.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.adapter.BoostAdapter;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.DensityUtil;
import com.meldato.cleannow.core.ProcessCache;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;

/**
 * 电池优化页面。
 * 展示运行进程列表和电池信息，选择后跳转省电动画页；
 * refreshBatteryState() 为 false 时直接跳转省电动画页。
 */
public class BatteryActivity extends LocalActivity {

    /**
     * Handler() binds to the looper of the thread that constructs the activity, which is the main
     * thread here.
     */
    Handler handler = new Handler();
    private Runnable refreshTask = new BatteryPollTask(this);
    BoostAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false);
        if (!CleanController.refreshBatteryState()) {
            // Copying the incoming intent carries its extras into BatteryAnimActivity, and
            // NO_ANIMATION hides the transition. The return stops onCreate before the layout is
            // set.
            Intent intent = new Intent(getIntent())
                    .setClass(this, BatteryAnimActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_battery);
        StatusBarUtil.applyStatusBar(R.id.toolbar, this);

        adapter = new BoostAdapter();
        RecyclerView list = findViewById(R.id.list);
        list.addItemDecoration(new SpacingItemDecoration(
                DensityUtil.dpToPx(getApplicationContext(), 10.0F)));
        list.setAdapter(adapter);

        handler.post(refreshTask);

        TextView batteryRemainingText = findViewById(R.id.firstText);
        batteryRemainingText.setText(String.valueOf(ProcessCache.getInstance().getBatteryLevel(this)));

        findViewById(R.id.toolbar).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.battery).setOnClickListener(v -> {
            // KEY_FROM_ACTION together with a positive KEY_ACTION_SELECT makes
            // BatteryAnimEndListener show the restore-mode text; zero selected items gives the
            // plain page header.
            CleanController.removeBatteryProcesses(adapter.getSelectedItems());
            Intent intent = new Intent(this, BatteryAnimActivity.class)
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
