/*
 * Shows a looping animation while a background thread finds groups of look-alike photos, then
 * hands the groups to SimilarResultActivity. onCreate asks for storage permission and starts the
 * scan thread, and scanImages posts its result to openResult on the main thread. openResult stores
 * the result but navigates only while the activity is started, so a result that arrives after
 * onStop is kept and delivered by the next onStart.
 */
package com.meldato.cleannow.similar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.meldato.cleannow.R;
import com.meldato.cleannow.core.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimilarAnimActivity extends AppCompatActivity {

    LottieAnimationView animView;
    /**
     * True between onStop and onStart; it blocks navigation while the screen is not visible.
     */
    private boolean stopped;
    /**
     * Null until the scan finishes; onStart passes it to openResult, which does nothing while it
     * is null.
     */
    private Map<String, List<LocalImage>> groups;
    private long totalSize;

    /**
     * Runs on a worker thread. It hashes every decodable image, groups neighbours with similar
     * hashes, picks one best image per group and passes the result to openResult on the main
     * thread, where onStart and onStop also run.
     */
    private void scanImages() {

        Map<String, List<LocalImage>> groups = new LinkedHashMap<>();

        Uri image = MediaStore.Images.Media.getContentUri("external");
        Cursor cursor = getContentResolver().query(image, null, null, null, null);
        if (cursor == null) {
            // With no cursor the result is an empty map, which SimilarResultActivity treats as
            // nothing found.
            runOnUiThread(() -> openResult(0, groups));
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        List<LocalImage> images = new ArrayList<>();
        // Images that fail to decode, or that throw, are skipped and never join a group.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            try {
                Bitmap bitmap = ImageHash.decodeSampled(path,
                        displayMetrics.widthPixels, displayMetrics.heightPixels);
                if (bitmap != null) {
                    images.add(ImageHash.createLocalImage(bitmap, path, size, image.toString() + "/" + id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        // Sorting by hash puts images with equal leading hex digits next to each other, so only
        // neighbours are compared.
        Collections.sort(images, ((lhs, rhs) -> lhs.getHash().compareTo(rhs.getHash())));

        List<LocalImage> currentList = new ArrayList<>();

        // index always equals i, so each step compares images i and i+1; a chain of similar
        // neighbours forms one group even though its two ends may differ by more than the
        // threshold.
        for (int i = 0, index = 0; i < images.size() - 1; i++) {
            LocalImage left = images.get(index);
            LocalImage right = images.get(index + 1);

            if (ImageHash.isSimilar(left, right)) {
                // indexOf matches by identity here, since LocalImage does not override equals;
                // this keeps an image shared by two pairs from being added twice.
                if (currentList.indexOf(left) < 0) {
                    currentList.add(left);
                }
                if (currentList.indexOf(right) < 0) {
                    currentList.add(right);
                }
            } else {
                if (currentList.size() > 1) {
                    // The key is the list's string form and only serves to keep groups apart; the
                    // LinkedHashMap keeps the groups in sorted-hash order.
                    groups.put(currentList.toString(), currentList);
                }
                currentList = new ArrayList<>();
            }
            index++;
        }
        // Flushes a run that is still open when the loop ends.
        if (currentList.size() > 1) {
            groups.put(currentList.toString(), currentList);
        }

        long totalSize = 0;
        // totalSize counts every grouped image, the best one included.
        for (List<LocalImage> group : groups.values()) {
            LocalImage choose = null;
            for (LocalImage image1 : group) {
                if (choose == null) {
                    choose = image1;
                } else {
                    // The best image is the one whose path has the largest String hashCode; on a
                    // tie the earlier one stays.
                    choose = image1.getPath().hashCode() > choose.getPath().hashCode() ? image1 : choose;
                }
                totalSize += image1.getSize();
            }
            if (choose != null) {
                choose.setBest(true);
            }
        }
        long size = totalSize;
        runOnUiThread(() -> openResult(size, groups));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_similar_anim);

        StatusBarUtil.applyStatusBarById(R.id.parent_view, this, false);

        animView = findViewById(R.id.lottie_anim_view);
        animView.addAnimatorListener(new AnimEndListener(this));

        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(p -> {
                    if (p) {
                        // Scanning runs on a plain thread because decoding every image would block
                        // the main thread.
                        new Thread(this::scanImages).start();
                    } else {
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        animView.pauseAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animView.resumeAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        openResult(totalSize, groups);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    private void openResult(long totalSize, Map<String, List<LocalImage>> groups) {
        this.totalSize = totalSize;
        this.groups = groups;
        if (!stopped && this.groups != null) {
            Intent intent = new Intent(this, SimilarResultActivity.class);
            intent.putExtra("KEY_SIMILAR_SIZE", totalSize);
            intent.putExtra("KEY_SIMILAR_RESULT", (Serializable) groups);
            startActivity(intent);
            finish();
        }
    }
}
