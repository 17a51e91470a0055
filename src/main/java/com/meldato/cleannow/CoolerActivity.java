/*
 * Shows the CPU temperature in Celsius and Fahrenheit over a list of processes held by
 * BoostAdapter. CoolerListPoller is posted to a main-thread handler and is removed in onDestroy.
 * When refreshCoolerState() is false, the launch moves to CoolerAnimActivity. Tapping the
 * temperature area removes the selected processes, opens the animation screen with the selection
 * count and finishes this one.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.adapter.BoostAdapter;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.CoolerManager;
import com.meldato.cleannow.core.DensityUtil;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;

import java.util.Locale;

public class CoolerActivity extends LocalActivity {
    BoostAdapter adapter;
    /**
     * Created with the field initialisers on the main thread, so posted runnables run on that
     * thread's looper.
     */
    Handler handler = new Handler();
    /**
     * The poller holds this activity, which is why it has to be removed from the handler in
     * onDestroy.
     */
    private Runnable updateRunnable = new CoolerListPoller(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false)) {
            SuperApplication.getInstance().onCoolerNotificationOpened();
            SuperApplication.getInstance().onNotificationOpened();
        }
        // When refreshCoolerState() is false, the animation screen replaces this one without a
        // transition. The copied intent keeps its extras. Nothing has been posted to the handler
        // yet, so no callback is left behind.
        if (!CleanController.refreshCoolerState()) {
            startActivity(new Intent(getIntent()).setClass(this, CoolerAnimActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            finish();
            return;
        }
        setContentView(R.layout.act_cooler);
        StatusBarUtil.applyStatusBar(R.id.header, this);
        this.adapter = new BoostAdapter();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(getApplicationContext(), 10.0f)));
        recyclerView.setAdapter(this.adapter);
        // Only the first run is posted here; any further runs have to be scheduled by the poller
        // itself.
        this.handler.post(this.updateRunnable);
        TextView celsiusText = findViewById(R.id.size_text);
        TextView fahrenheitText = findViewById(R.id.unit_text);
        float celsius = CoolerManager.getInstance().getCpuTemperature(this);
        float fahrenheit = CoolerManager.toFahrenheit(celsius);
        // One decimal place in the device locale, e.g. 38.46 shows as 38.5℃. The Fahrenheit value
        // is prefixed with a slash so the two views read as a pair.
        celsiusText.setText(String.format(Locale.getDefault(), "%.1f℃", celsius));
        fahrenheitText.setText(String.format(Locale.getDefault(), "/%.1f℉", fahrenheit));
        findViewById(R.id.header).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.tempLayout).setOnClickListener(view -> {
            CleanController.removeCoolerProcesses(this.adapter.getSelectedItems());
            // The animation screen receives the number of selected items and a from-action flag.
            // This screen then finishes, so going back returns to the screen that came before it.
            startActivity(new Intent(this, CoolerAnimActivity.class).putExtra("KEY_ACTION_SELECT", this.adapter.getSelectedItems().size()).putExtra("KEY_FROM_ACTION", true));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacks(this.updateRunnable);
    }
}
