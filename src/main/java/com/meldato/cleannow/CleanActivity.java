/*
 * Shows a list of junk items that can be selected, with their total and selected sizes, while a
 * scan animation loops. When refreshCacheState() is false, onCreate hands the launch to
 * CleanAnimActivity and stops. Otherwise it builds the views and adapter, starts the animation and
 * asks for storage permissions. Only once they are granted does CleanLoadCallback run on
 * BackgroundRunner. Each item tap flips that item's selection, redraws its row and recomputes the
 * summary through refreshSummary.
 */
package com.meldato.cleannow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.adapter.JunkAdapter;
import com.meldato.cleannow.adapter.SelectableAdapter;
import com.meldato.cleannow.core.BackgroundRunner;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.DensityUtil;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;
import com.meldato.cleannow.model.AppInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Locale;

/**
 * Registers itself as the adapter's click listener, so onItemClick receives the adapter position
 * of each tapped row.
 */
public class CleanActivity extends LocalActivity implements SelectableAdapter.OnItemClickListener {
    JunkAdapter adapter;
    AnimatorSet animatorSet;
    ImageView scanIcon;
    TextView scanText;
    TextView sizeText;
    TextView summaryText;
    TextView unitText;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // These analytics hooks run before the state check, so a notification open is counted even
        // when the launch moves on to the animation screen.
        if (getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false)) {
            SuperApplication.getInstance().onCleanNotificationOpened();
            SuperApplication.getInstance().onNotificationOpened();
        }
        // When refreshCacheState() is false, the animation screen is shown instead. Copying the
        // incoming intent keeps its extras, and FLAG_ACTIVITY_NO_ANIMATION makes the swap
        // show no transition.
        if (!CleanController.refreshCacheState()) {
            startActivity(new Intent(getIntent()).setClass(this, CleanAnimActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            finish();
            return;
        }
        setContentView(R.layout.act_clean);
        StatusBarUtil.applyStatusBar(R.id.header, this);
        this.scanIcon = findViewById(R.id.scan_icon);
        this.scanText = findViewById(R.id.storageLayout);
        this.sizeText = findViewById(R.id.size_text);
        this.unitText = findViewById(R.id.unit_text);
        this.summaryText = findViewById(R.id.summary_text);
        this.adapter = new JunkAdapter();
        this.adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(getApplicationContext(), 10.0f)));
        recyclerView.setAdapter(this.adapter);
        findViewById(R.id.header).setOnClickListener(view -> onBackPressed());
        startAnimations();
        // RxPermissions emits a single true only when every requested permission is granted. The
        // returned Disposable is discarded, which the CheckResult suppression on onCreate allows.
        new RxPermissions(this).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(granted -> {
                    if (granted) {
                        // Loading starts only on a grant; on denial the list stays empty while the
                        // animation keeps looping.
                        startCleaning();
                        SuperApplication.getInstance().onStoragePermissionGranted();
                    } else {
                        SuperApplication.getInstance().onStoragePermissionDenied();
                    }
                });
    }

    private void startAnimations() {
        // The icon slides from one screen width off the left edge to its place, e.g. from -1080 to
        // 0 px on a 1080 px screen, then jumps back and repeats every 1500 ms.
        ObjectAnimator slide = ObjectAnimator.ofFloat(this.scanIcon, View.TRANSLATION_X, -getResources().getDisplayMetrics().widthPixels, 0.0f);
        slide.setRepeatMode(ValueAnimator.RESTART);
        slide.setRepeatCount(ValueAnimator.INFINITE);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.setDuration(1500L);
        // REVERSE makes the text fade out and back in, so one full blink takes 3000 ms while the
        // slide restarts twice.
        ObjectAnimator fade = ObjectAnimator.ofFloat(this.scanText, View.ALPHA, 1.0f, 0.0f);
        fade.setRepeatMode(ValueAnimator.REVERSE);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        fade.setDuration(1500L);
        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(slide, fade);
        this.animatorSet.start();
    }

    /**
     * Package-private, so other classes in this package can refresh the figures. The large number
     * shows the adapter's total size and the summary shows only the selected size.
     */
    final void refreshSummary() {
        // Index 0 holds the number and index 1 the unit, so each goes into its own view.
        String[] sizeParts = SizeFormatter.formatSizeParts(this.adapter.getTotalSize());
        this.sizeText.setText(sizeParts[0]);
        this.unitText.setText(sizeParts[1]);
        this.summaryText.setText(String.format(Locale.getDefault(), getString(R.string.cleaner_size_selected), SizeFormatter.formatSize(this.adapter.getSelectedSize())));
    }

    private void startCleaning() {
        // The job keeps a reference to this activity so that its results can be applied to it.
        BackgroundRunner.getInstance().execute(new CleanLoadCallback(this));
    }

    @Override
    public void onItemClick(int i, View view) {
        AppInfo item = this.adapter.getItem(i);
        item.setSelected(!item.isSelected());
        // Passing a non-null payload lets RecyclerView rebind just this row instead of running a
        // full rebind.
        this.adapter.notifyItemChanged(i, true);
        refreshSummary();
    }
}
