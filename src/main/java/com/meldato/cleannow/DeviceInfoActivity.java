/*
 * Shows device facts: brand, model, system info, Android release, screen size, RAM, storage and
 * CPU temperature. onCreate writes the fixed facts and wires the storage, temperature and RAM
 * areas to the clean, cooler and boost screens. onStart re-reads memory, storage and temperature,
 * so the figures refresh when the user returns from those screens.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.meldato.cleannow.core.CoolerManager;
import com.meldato.cleannow.core.FileCleaner;
import com.meldato.cleannow.core.MemoryCache;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.language.LocalActivity;
import com.meldato.cleannow.weight.ProgressView;

import java.util.Locale;

public class DeviceInfoActivity extends LocalActivity {
    TextView brandText;
    TextView modelText;
    TextView androidInfoText;
    TextView ramText;
    ProgressView ramProgress;
    TextView resolutionText;
    TextView storageText;
    ProgressView storageProgress;
    TextView versionText;
    ProgressView tempProgress;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_device);
        this.brandText = findViewById(R.id.brandText);
        this.modelText = findViewById(R.id.modelText);
        this.androidInfoText = findViewById(R.id.systemText);
        this.ramText = findViewById(R.id.ramText);
        this.storageText = findViewById(R.id.storageText);
        this.versionText = findViewById(R.id.versionText);
        this.resolutionText = findViewById(R.id.screenText);
        this.ramProgress = findViewById(R.id.ramProgress);
        this.storageProgress = findViewById(R.id.storageProgress);
        this.tempProgress = findViewById(R.id.cpuTemp);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.brandText.setText(Build.BRAND);
        this.modelText.setText(Build.MODEL);
        this.androidInfoText.setText(CoolerManager.getSystemInfo());
        this.versionText.setText(Build.VERSION.RELEASE);
        // Raw pixel counts of the current display, e.g. "1080*2340".
        this.resolutionText.setText(String.format(Locale.getDefault(), "%d*%d", displayMetrics.widthPixels, displayMetrics.heightPixels));
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.storageLayout).setOnClickListener(view -> startActivity(new Intent(this, CleanActivity.class)));
        findViewById(R.id.tempLayout).setOnClickListener(view -> startActivity(new Intent(this, CoolerActivity.class)));
        findViewById(R.id.ramLayout).setOnClickListener(view -> startActivity(new Intent(this, BoostActivity.class)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // In both arrays index 0 is treated as the total and index 1 as the part still free, so
        // used = [0] - [1].
        long[] storageStats = FileCleaner.getInstance().getStorageStats();
        long[] memoryStatus = MemoryCache.getInstance().getMemoryStatus(this);
        this.ramText.setText(SizeFormatter.formatSize(memoryStatus[0]));
        this.storageText.setText(SizeFormatter.formatSize(storageStats[0]));
        // The cast to float avoids long division rounding to 0. For example, a 4 GB total with 1
        // GB free gives 3/4 * 100 = 75. A total of 0 with nothing free gives NaN, which the int
        // cast turns into 0.
        this.ramProgress.setProgress((int) ((float) (memoryStatus[0] - memoryStatus[1]) / memoryStatus[0] * 100.0f));
        this.storageProgress.setProgress((int) ((float) (storageStats[0] - storageStats[1]) / storageStats[0] * 100.0f));
        float temperature = CoolerManager.getInstance().getCpuTemperature(this);
        // The Celsius reading goes to the progress view as it is, without being scaled to a
        // percentage.
        this.tempProgress.setProgress(temperature);
    }
}
