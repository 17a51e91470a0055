/*
 * Builds the about screen. It shows the installed version name and wires each row to a
 * destination: either an AppLinkHelper call or a browser view of a policy page. All of the work is
 * done in onCreate, and no state is kept after it.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.meldato.cleannow.core.AppLinkHelper;
import com.meldato.cleannow.language.LocalActivity;

/**
 * 关于页面。
 * 显示应用版本号，并提供隐私政策、服务条款等入口。
 */
public class AboutActivity extends LocalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        // Starts empty so that, if the package lookup throws, the version text is left blank.
        String versionName = "";
        try {
            // Flag 0 requests no extra package details, because only versionName is read.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception ignored) {
        }
        TextView versionText = findViewById(R.id.versionText);
        versionText.setText(versionName);

        findViewById(R.id.gotoLogoEditor).setOnClickListener(v -> AppLinkHelper.openLogoEditor(this));

        findViewById(R.id.taget).setOnClickListener(v -> AppLinkHelper.openTarget(this));

        // The storage and feedback rows both go through openWithTitle and differ only in the title
        // string they pass.
        findViewById(R.id.gotoStroage).setOnClickListener(v ->
                AppLinkHelper.openWithTitle(this, getString(R.string.gotoOtherApp)));

        findViewById(R.id.helpandfeedback).setOnClickListener(v ->
                AppLinkHelper.openWithTitle(this, getString(R.string.feedback)));

        // 隐私政策
        findViewById(R.id.privacy).setOnClickListener(v -> {
            Uri uri = Uri.parse("https://app-vendor.example/privatepolicycn.html");
            // An implicit ACTION_VIEW intent lets the system choose the app that opens the page.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        // 服务条款
        findViewById(R.id.terms).setOnClickListener(v -> {
            Uri uri = Uri.parse("https://app-vendor.example/tech-terms-of-use.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
    }
}
