/*
 * Lists the user apps held by AppCache and lets a tap on a row ask the system to uninstall that
 * package. The activity is registered as an AppCache listener from onCreate to onDestroy, so it
 * hears removals and drops the matching row from the adapter. The listener is removed in onDestroy
 * so that AppCache stops calling into a destroyed activity.
 */
package com.meldato.cleannow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.adapter.AppAdapter;
import com.meldato.cleannow.adapter.SelectableAdapter;
import com.meldato.cleannow.core.AppCache;
import com.meldato.cleannow.core.DensityUtil;
import com.meldato.cleannow.language.LocalActivity;

/**
 * 应用管理页面。
 * 显示已安装应用列表，支持点击卸载。
 * 实现 SelectableAdapter.OnItemClickListener 和 AppCache.PackageListener，
 * 通过 DELETE 系统意图触发应用卸载。
 */
public class AppManagerActivity extends LocalActivity implements
        SelectableAdapter.OnItemClickListener, AppCache.PackageListener {

    AppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        adapter = new AppAdapter();
        adapter.setOnItemClickListener(this);
        RecyclerView list = findViewById(R.id.list);
        list.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(this, 10.0F)));
        list.setAdapter(adapter);

        // The list is filled once from the cache before the listener is added; onPackageAdded does
        // nothing, so apps installed later do not appear.
        adapter.addAll(AppCache.getInstance().getUserApps());
        AppCache.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCache.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(int position, View btn) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        // ACTION_DELETE expects a "package:" URI.
        Uri data = Uri.parse("package:" + adapter.getItem(position).getPackageName());
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onPackageRemoved(String packageName) {
        // UninstallActivity is started for every reported removal, before the row lookup runs and
        // whether or not the package is in the list.
        startActivity(new Intent(this, UninstallActivity.class));
        int index = -1;
        // The scan walks the whole list without stopping, so the last matching index is kept; an
        // index of -1 means the package is absent and nothing is removed.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getPackageName().equals(packageName)) {
                index = i;
            }
        }
        if (index >= 0) {
            adapter.removeAt(index);
            adapter.notifyItemRemoved(index);
            // Rebinds the rows from the removed index onward so the positions later passed to
            // onItemClick match the shortened list.
            adapter.notifyItemRangeChanged(index, adapter.getItemCount());
        }
    }

    @Override
    public void onPackageAdded(String packageName) {
    }
}
