/*
 * Home screen with a side drawer, a Lottie button for cleaning and buttons for boost, cooler and
 * battery screens. Those four launches carry KEY_SHOW_SPLASH_AD set from the same CleanController
 * state check that lights the matching badge. Every drawer entry first closes the drawer without
 * animation, then starts its screen. onStart refreshes temperature, RAM percent and badges on each
 * visit. The storage figures are written only while firstStart is false, and this class only ever
 * sets that flag to true.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.meldato.cleannow.core.AppLinkHelper;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.CoolerManager;
import com.meldato.cleannow.core.DensityUtil;
import com.meldato.cleannow.core.FileCleaner;
import com.meldato.cleannow.core.MemoryCache;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.language.LanguagePopup;
import com.meldato.cleannow.language.LocalActivity;
import com.meldato.cleannow.similar.SimilarAnimActivity;

import java.util.Locale;

/**
 * Package-private fields leave these views and the firstStart flag open to other classes in this
 * package.
 */
public class MainActivity extends LocalActivity {
    View boostBadge;
    View batteryBadge;
    View cleanBadge;
    DrawerLayout drawerLayout;
    boolean firstStart;
    TextView junkPercentText;
    TextView junkSizeText;
    TextView ramPercentText;
    TextView tempText;
    TextView tempUnitText;
    View coolerBadge;

    /**
     * An open drawer takes the back key first, so the activity closes only when the drawer is
     * already shut.
     */
    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.firstStart = true;
        setContentView(R.layout.act_main);
        ConstraintLayout constraintLayout = findViewById(R.id.body);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        // The controller area gets the screen width minus 20 dp and half of 110 dp. For example,
        // at 1080 px wide and density 3: 1080 - 60 - 330/2 = 855 px, with the half taken by
        // integer division.
        constraintSet.constrainHeight(R.id.controller_area, (DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 20.0f)) - (DensityUtil.dpToPx(this, 110.0f) / 2));
        constraintSet.applyTo(constraintLayout);
        this.drawerLayout = findViewById(R.id.drawer);
        this.junkPercentText = findViewById(R.id.textPercent);
        this.junkSizeText = findViewById(R.id.textSize);
        this.ramPercentText = findViewById(R.id.ramText);
        this.cleanBadge = findViewById(R.id.tagClean);
        this.boostBadge = findViewById(R.id.tagBoost);
        this.coolerBadge = findViewById(R.id.tagCool);
        this.batteryBadge = findViewById(R.id.tagBattery);
        this.tempText = findViewById(R.id.temperature);
        this.tempUnitText = findViewById(R.id.temperature_unit);
        findViewById(R.id.main_menu).setOnClickListener(view -> this.drawerLayout.openDrawer(GravityCompat.START));
        LottieAnimationView lottieAnimationView = findViewById(R.id.shineView);
        // The listener also receives the animation view, so it can act on that view.
        lottieAnimationView.addAnimatorListener(new MainAnimListener(this, lottieAnimationView));
        lottieAnimationView.setOnClickListener(view -> {
            // Closing without animation means the drawer is already shut when the user comes back.
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            // The extra is the cache check at tap time, the same check CleanActivity uses to
            // decide whether to redirect to the animation screen.
            startActivity(new Intent(this, CleanActivity.class).putExtra("KEY_SHOW_SPLASH_AD", CleanController.refreshCacheState()));
        });
        findViewById(R.id.boost_now).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, BoostActivity.class).putExtra("KEY_SHOW_SPLASH_AD", CleanController.refreshMemoryState()));
        });
        findViewById(R.id.cool_now).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, CoolerActivity.class).putExtra("KEY_SHOW_SPLASH_AD", CleanController.refreshCoolerState()));
        });
        findViewById(R.id.save_now).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, BatteryActivity.class).putExtra("KEY_SHOW_SPLASH_AD", CleanController.refreshBatteryState()));
        });
        findViewById(R.id.similar).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, SimilarAnimActivity.class));
        });
        findViewById(R.id.app_manage).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, AppManagerActivity.class));
        });
        findViewById(R.id.big_file).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, BigFileActivity.class));
        });
        findViewById(R.id.about).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, AboutActivity.class));
        });
        findViewById(R.id.device).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, DeviceInfoActivity.class));
        });
        findViewById(R.id.white_list).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            startActivity(new Intent(this, WhiteListActivity.class));
        });
        findViewById(R.id.team).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            // The team entry and the feedback entry both open the same helper.
            AppLinkHelper.open(this);
        });
        findViewById(R.id.feedback).setOnClickListener(view -> {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
            AppLinkHelper.open(this);
        });
        findViewById(R.id.lang_menu).setOnClickListener(view -> {
            LanguagePopup languagePopup = new LanguagePopup(this);
            // The locale picked in the popup goes straight to applyLocale.
            languagePopup.setListener(locale -> applyLocale(locale));
            languagePopup.showAt(view);
        });
        // onCreate covers a fresh launch from the notification, and onNewIntent covers a launch
        // delivered to an instance that already exists.
        if (getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", false)) {
            SuperApplication.getInstance().onMainNotificationOpened();
            SuperApplication.getInstance().onNotificationOpened();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent passed in is checked directly because getIntent() still returns the intent
        // that created the activity.
        if (intent != null && intent.getBooleanExtra("KEY_FROM_NOTIFICATION", false)) {
            SuperApplication.getInstance().onMainNotificationOpened();
            SuperApplication.getInstance().onNotificationOpened();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        float celsius = CoolerManager.getInstance().getCpuTemperature(this);
        float fahrenheit = CoolerManager.toFahrenheit(celsius);
        // Shows the Celsius number alone in one view, with the Fahrenheit value after a slash in
        // the unit view.
        this.tempText.setText(String.format(Locale.getDefault(), "%.1f", celsius));
        this.tempUnitText.setText(String.format(Locale.getDefault(), "/%.1f℉", fahrenheit));
        if (!this.firstStart) {
            long[] storageStats = FileCleaner.getInstance().getStorageStats();
            String[] usedParts = SizeFormatter.formatSizeParts(storageStats[0] - storageStats[1]);
            String[] totalParts = SizeFormatter.formatSizeParts(storageStats[0]);
            // Percent of storage in use, e.g. a 64 GB total with 16 GB free gives 48/64 * 100 =
            // 75.
            this.junkPercentText.setText(String.format(Locale.getDefault(), "%d", (int) ((float) (storageStats[0] - storageStats[1]) / storageStats[0] * 100.0f)));
            // Number and unit are joined with no space, used before total, separated by a slash.
            this.junkSizeText.setText(String.format(Locale.getDefault(), "%s%s/%s%s", usedParts[0], usedParts[1], totalParts[0], totalParts[1]));
        }
        this.ramPercentText.setText(String.valueOf(MemoryCache.getInstance().getUsagePercent(this)));
        // INVISIBLE keeps the layout space of hidden badges. Every state check runs again on each
        // onStart.
        this.cleanBadge.setVisibility(CleanController.refreshCacheState() ? View.VISIBLE : View.INVISIBLE);
        this.boostBadge.setVisibility(CleanController.refreshMemoryState() ? View.VISIBLE : View.INVISIBLE);
        this.coolerBadge.setVisibility(CleanController.refreshCoolerState() ? View.VISIBLE : View.INVISIBLE);
        this.batteryBadge.setVisibility(CleanController.refreshBatteryState() ? View.VISIBLE : View.INVISIBLE);
    }
}
