/*
 * Scans storage for large files once both storage permissions are granted, then lets the user pick
 * files to delete. FileCleaner is the shared scanner: startScan clears its stopped flag and runs
 * BigFileResultCallback on BackgroundRunner, scanListener echoes each visited path to the status
 * line, and onDestroy sets the flag again. Every size total is recounted from the selection flags
 * on the ScanItem objects in fileItems. Deletion runs in BigFileDeleteCallback while the animation
 * page opens at once.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.adapter.MediaAdapter;
import com.meldato.cleannow.core.BackgroundRunner;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.DensityUtil;
import com.meldato.cleannow.core.FileCleaner;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;
import com.meldato.cleannow.model.ScanItem;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;

/**
 * 大文件页面。
 * 申请存储权限后扫描文件并展示列表，支持选择和删除。
 */
public class BigFileActivity extends LocalActivity implements
        MediaAdapter.OnSelectionChangedListener {

    /**
     * Holds the scanned items. Selection lives in each ScanItem's own flag, so totals are
     * recomputed by walking this list rather than kept in a counter.
     */
    ArrayList<ScanItem> fileItems = new ArrayList<>();
    AnimatorSet scanAnimator;
    ImageView scanLine;
    TextView scanStatus;
    TextView countText;
    TextView headerText;
    TextView selectedSizeText;
    private TextView selectedCountText;
    ImageView selectAllIcon;
    MediaAdapter adapter;
    private boolean allSelected = false;

    /**
     * Shows each path that FileCleaner reports while scanning, on the main thread.
     */
    final FileCleaner.ScanListener scanListener = path -> runOnUiThread(() -> scanStatus.setText("正在扫描：" + path));

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        StatusBarUtil.applyStatusBar(R.id.toolbar, this);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        scanLine = findViewById(R.id.line2);
        scanStatus = findViewById(R.id.statusText);
        countText = findViewById(R.id.firstText);
        headerText = findViewById(R.id.secondText);
        selectedSizeText = findViewById(R.id.selectedSize);
        selectedCountText = findViewById(R.id.selectedCount);
        selectAllIcon = findViewById(R.id.selectAll);
        setupList();
        // RxPermissions emits a single true only when both permissions are granted; any denial
        // closes the page without scanning.
        new RxPermissions(this).request("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(granted -> {
                    if (granted) {
                        startScan();
                    } else {
                        finish();
                    }
                });
    }

    /**
     * An empty selection shows a toast and keeps the page open. Otherwise the files go to
     * BigFileDeleteCallback on the background runner. The summed size goes to
     * setBigFileCleanedBytes before the animation page starts. For example, selected files of 3 MB
     * and 5 MB pass 8 MB.
     */
    final View.OnClickListener cleanClickListener = v -> {
        ArrayList<File> selectedFiles = new ArrayList<>();
        for (int i = 0; i < fileItems.size(); i++) {
            if (fileItems.get(i).isSelected()) {
                selectedFiles.add(new File(fileItems.get(i).getPath()));
            }
        }
        if (selectedFiles.isEmpty()) {
            Toast.makeText(this, getString(R.string.smallFilesNoty), Toast.LENGTH_SHORT).show();
        } else {
            BackgroundRunner.getInstance().execute(new BigFileDeleteCallback(this, selectedFiles));
            // Sizes are summed in a second pass over the same flags, after the delete task has
            // been queued, so this total comes from the ScanItem sizes and not from the files on
            // disk.
            long totalSelectedBytes = 0L;
            for (int i = 0; i < fileItems.size(); i++) {
                if (fileItems.get(i).isSelected()) {
                    totalSelectedBytes += fileItems.get(i).getSize();
                }
            }
            CleanController.setBigFileCleanedBytes(totalSelectedBytes);
            startActivity(new Intent(this, BigFileAnimActivity.class)
                    .putExtra("KEY_FROM_ACTION", true));
            finish();
        }
    };

    @SuppressLint("UseCompatLoadingForDrawables")
    final View.OnClickListener selectAllClickListener = v -> {
        // Every item is set to the opposite of allSelected, and the icon is set to the matching
        // checked or unchecked drawable.
        for (int i = 0; i < fileItems.size(); i++) {
            if (allSelected) {
                fileItems.get(i).setSelected(false);
                selectAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.sl_checkbox));
            } else {
                fileItems.get(i).setSelected(true);
                selectAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.sl_checkboxon));
            }
        }
        // setItems pushes the changed flags to the adapter so the rows redraw, and then the flag
        // flips for the next click. For example, with 4 items and none selected, one click selects
        // all 4, sets allSelected to true, and makes the count line read (4).
        adapter.setItems(fileItems);
        allSelected = !allSelected;
        long totalSelectedBytes = 0L;
        int selectedCount = 0;
        for (int i = 0; i < fileItems.size(); i++) {
            if (fileItems.get(i).isSelected()) {
                totalSelectedBytes += fileItems.get(i).getSize();
                selectedCount++;
            }
        }
        selectedSizeText.setText("已选择文件总大小：" + SizeFormatter.formatSize(totalSelectedBytes));
        selectedCountText.setText("已选择清理文件(" + selectedCount + ")");
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the stopped flag that startScan cleared before the scan began.
        FileCleaner.getInstance().setStopped(true);
    }

    private void setupList() {
        adapter = new MediaAdapter(this);
        RecyclerView list = findViewById(R.id.fileList);
        list.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(this, 10.0F)));
        list.setAdapter(adapter);
        adapter.setOnSelectionChangedListener(this);
    }

    private void startScanAnimation() {
        ObjectAnimator scanLineAnim = ObjectAnimator.ofFloat(
                scanLine, View.TRANSLATION_X,
                -getResources().getDisplayMetrics().widthPixels, 0f);
        // The scan line sweeps from one screen width to the left of its place back to its place
        // every 1.5 s, restarting each time. On the same period, the status text fades out and
        // back in through REVERSE mode.
        scanLineAnim.setRepeatMode(ValueAnimator.RESTART);
        scanLineAnim.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnim.setInterpolator(new DecelerateInterpolator());
        scanLineAnim.setDuration(1500L);
        ObjectAnimator statusBlink = ObjectAnimator.ofFloat(
                scanStatus, View.ALPHA, 1.0f, 0.0f);
        statusBlink.setRepeatMode(ObjectAnimator.REVERSE);
        statusBlink.setRepeatCount(ObjectAnimator.INFINITE);
        statusBlink.setDuration(1500L);
        scanAnimator = new AnimatorSet();
        scanAnimator.playTogether(scanLineAnim, statusBlink);
        scanAnimator.start();
    }

    private void startScan() {
        startScanAnimation();
        // The flag is cleared before the task is queued, so a true value left by an earlier
        // onDestroy does not carry into this scan.
        FileCleaner.getInstance().setStopped(false);
        BackgroundRunner.getInstance().execute(new BigFileResultCallback(this));
    }

    @Override
    public void onSelectionChanged() {
        // Recounts from fileItems on every call instead of adjusting a running total, so the
        // result is correct however the selection changed. For example, selected items of 2 MB and
        // 6 MB give 8 MB, formatted by SizeFormatter.formatSize, and a count of 2.
        long totalSelectedBytes = 0L;
        int selectedCount = 0;
        for (int i = 0; i < fileItems.size(); i++) {
            if (fileItems.get(i).isSelected()) {
                totalSelectedBytes += fileItems.get(i).getSize();
                selectedCount++;
            }
        }
        selectedSizeText.setText("已选择文件总大小：" + SizeFormatter.formatSize(totalSelectedBytes));
        selectedCountText.setText("已选择清理文件(" + selectedCount + ")");
    }
}
