/*
 * Shows apps in a selectable list that WhiteListLoadCallback loads in the background. When the
 * screen is destroyed, the selected package names are handed to CleanController.cleanCachePackages
 * and saved under KEY_SUPER_APP_WHITE_LIST.
 */
package com.meldato.cleannow;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.adapter.BoostAdapter;
import com.meldato.cleannow.core.BackgroundRunner;
import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.core.DensityUtil;
import com.meldato.cleannow.core.Prefs;
import com.meldato.cleannow.language.LocalActivity;
import com.meldato.cleannow.model.AppInfo;

import java.util.HashSet;
import java.util.Set;

public class WhiteListActivity extends LocalActivity {
    BoostAdapter whiteListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_white_list);
        findViewById(R.id.white_back).setOnClickListener(view -> finish());
        whiteListAdapter = new BoostAdapter();
        RecyclerView recyclerView = findViewById(R.id.white_list);
        // 10 dp is converted to pixels for the current screen density before being used as item
        // spacing.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(getApplicationContext(), 10)));
        recyclerView.setAdapter(whiteListAdapter);
        BackgroundRunner.getInstance().execute(new WhiteListLoadCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving in onDestroy covers every way of leaving the screen. With nothing selected, an
        // empty set is stored; before the list has loaded there is nothing to save.
        if (whiteListAdapter.getItems().isEmpty()) {
            return;
        }
        // A set, so a package listed twice is stored once.
        Set<String> set = new HashSet();
        for (AppInfo appInfo : whiteListAdapter.getItems()) {
            if (appInfo.isSelected()) {
                set.add(appInfo.getPackageName());
            }
        }
        CleanController.cleanCachePackages(set);
        // Stores the same set that was just passed to CleanController.
        Prefs.getInstance(this).putStringSet("KEY_SUPER_APP_WHITE_LIST", set);
    }
}
