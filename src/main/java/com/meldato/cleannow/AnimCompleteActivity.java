/*
 * Shows the result screen reached after an action's animation ends. The intent's KEY_SUPER_TYPE
 * picks the title and hides that action's own entry, and three text extras fill the summary lines.
 * Each remaining entry starts its feature page and finishes this one. onStart recomputes the
 * badges on four entries from CleanController every time the page becomes visible. A global layout
 * listener on the animation image is attached in onCreate.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;
import com.meldato.cleannow.similar.SimilarAnimActivity;

/**
 * 动画完成页面。
 * 操作完成后的结果展示页，通过 KEY_SUPER_TYPE 区分操作类型，
 * 调整标题并隐藏对应入口，其余入口可跳转到其他功能页面。
 */
public class AnimCompleteActivity extends LocalActivity {

    /**
     * These fields are package-private and are filled in onCreate; AnimCompleteLayoutListener
     * receives this activity, so it can reach them too.
     */
    TextView title;
    TextView firstText;
    TextView secondText;
    TextView descText;
    Toolbar toolbar;
    View cleanEntry;
    View coolerEntry;
    View boostEntry;
    View batteryEntry;
    View similarEntry;
    View bigFileEntry;
    View cardOne;
    View cardTwo;
    View cardThree;
    View rootView;
    Space spacer;
    ImageView animImage;
    View boostBadge;
    View cleanBadge;
    View coolerBadge;
    View batteryBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_complete);

        rootView = findViewById(R.id.root);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        firstText = findViewById(R.id.firstText);
        secondText = findViewById(R.id.secondText);
        descText = findViewById(R.id.descText);
        animImage = findViewById(R.id.anim);
        cleanEntry = findViewById(R.id.cleanEntry);
        coolerEntry = findViewById(R.id.cooler);
        batteryEntry = findViewById(R.id.batteryEntry);
        similarEntry = findViewById(R.id.similarEntry);
        bigFileEntry = findViewById(R.id.bigFileEntry);
        spacer = findViewById(R.id.spacer);
        cardOne = findViewById(R.id.cardOne);
        cardTwo = findViewById(R.id.cardTwo);
        cardThree = findViewById(R.id.cardThree);
        boostEntry = findViewById(R.id.boostEntry);
        cleanBadge = findViewById(R.id.cleanBadge);
        boostBadge = findViewById(R.id.boostBadge);
        coolerBadge = findViewById(R.id.coolerBadge);
        batteryBadge = findViewById(R.id.batteryBadge);

        StatusBarUtil.applyStatusBar(R.id.root, this);

        // 动态调整标题和隐藏已完成操作的入口
        String superType = getIntent().getStringExtra("KEY_SUPER_TYPE");
        // An absent or unknown type matches no branch, which keeps the layout's default title and
        // leaves every entry visible except the similar entry. TYPE_SIMILAR changes only the
        // title, because the similar entry is hidden below in every case.
        if ("TYPE_SUPER_CLEAN".equals(superType)) {
            title.setText(R.string.super_clean_title);
            cleanEntry.setVisibility(View.GONE);
        } else if ("TYPE_SUPER_BOOST".equals(superType)) {
            title.setText(R.string.super_boost_title);
            boostEntry.setVisibility(View.GONE);
        } else if ("TYPE_SUPER_COOLER".equals(superType)) {
            title.setText(R.string.super_cooler_title);
            coolerEntry.setVisibility(View.GONE);
        } else if ("TYPE_SUPER_BATTERY".equals(superType)) {
            title.setText(R.string.super_battery_title);
            batteryEntry.setVisibility(View.GONE);
        } else if ("TYPE_SIMILAR".equals(superType)) {
            title.setText(R.string.similarCompleteTitle);
        } else if ("TYPE_BIG_FILE".equals(superType)) {
            title.setText(R.string.bigFileCompleteTitle);
            bigFileEntry.setVisibility(View.GONE);
        }

        // 相似照片入口始终隐藏
        similarEntry.setVisibility(View.GONE);

        // A missing extra comes back null, and setText(null) shows an empty line. For example,
        // BatteryAnimEndListener sends null for the first and description texts when nothing was
        // selected.
        String text1 = getIntent().getStringExtra("KEY_SUPER_TEXT_FIRST");
        String text2 = getIntent().getStringExtra("KEY_SUPER_TEXT_SECOND");
        String descStr = getIntent().getStringExtra("KEY_SUPER_TEXT_DESC");
        firstText.setText(text1);
        secondText.setText(text2);
        descText.setText(descStr);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        // 清理入口
        cleanEntry.setOnClickListener(v -> {
            Intent intent = new Intent(this, CleanActivity.class);
            startActivity(intent);
            // Calling finish() after startActivity, here and in every entry below, removes the
            // result page from the back stack, so pressing back in the target does not return
            // here.
            finish();
        });
        // 降温入口
        coolerEntry.setOnClickListener(v -> {
            Intent intent = new Intent(this, CoolerActivity.class);
            startActivity(intent);
            finish();
        });
        // 加速入口
        boostEntry.setOnClickListener(v -> {
            Intent intent = new Intent(this, BoostActivity.class);
            startActivity(intent);
            finish();
        });
        // 省电入口
        batteryEntry.setOnClickListener(v -> {
            Intent intent = new Intent(this, BatteryActivity.class);
            startActivity(intent);
            finish();
        });
        // 相似照片入口
        similarEntry.setOnClickListener(v -> {
            Intent intent = new Intent(this, SimilarAnimActivity.class);
            startActivity(intent);
            finish();
        });
        // 大文件入口
        bigFileEntry.setOnClickListener(v -> {
            Intent intent = new Intent(this, BigFileActivity.class);
            startActivity(intent);
            finish();
        });
        // 应用管理入口
        findViewById(R.id.appManagerEntry).setOnClickListener(v -> {
            Intent intent = new Intent(this, AppManagerActivity.class);
            startActivity(intent);
            finish();
        });

        // Attached once per onCreate; a global layout listener is called on every layout pass of
        // the view tree while it stays registered.
        observeImageLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreate so the badges are recomputed each time the page
        // comes back into view, for example after returning from another activity. INVISIBLE is
        // used instead of GONE so each badge keeps its space and the entries do not shift.
        cleanBadge.setVisibility(CleanController.refreshCacheState() ? View.VISIBLE : View.INVISIBLE);
        boostBadge.setVisibility(CleanController.refreshMemoryState() ? View.VISIBLE : View.INVISIBLE);
        coolerBadge.setVisibility(CleanController.refreshCoolerState() ? View.VISIBLE : View.INVISIBLE);
        batteryBadge.setVisibility(CleanController.refreshBatteryState() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Hands this activity to AnimCompleteLayoutListener, which is registered on the animation
     * image's view tree observer.
     */
    private void observeImageLayout() {
        animImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new AnimCompleteLayoutListener(this));
    }
}
