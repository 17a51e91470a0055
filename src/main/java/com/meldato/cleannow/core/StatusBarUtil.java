/*
 * Makes an activity's status bar transparent and lets the layout extend under it, optionally
 * padding one view by the status bar height. The id-based methods look up a view and pass it to
 * applyStatusBarToView. That method acts only on Lollipop and later.
 */
package com.meldato.cleannow.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;

public class StatusBarUtil {
    /**
     * 对状态栏进行处理
     *
     * @param id       与状态栏同一层的id 比如布局中出现状态栏一样的阴影和留空通常时该布局的第一个控件的id
     */
    public static void applyStatusBar(@IdRes int id, Activity activity) {
        applyStatusBarById(id, activity, true);
    }

    /**
     * 对状态栏进行处理
     *
     * @param id       与状态栏同一层的id 比如布局中出现状态栏一样的阴影和留空通常时该布局的第一个控件的id
     * @param clipView 是否针对与状态栏同一层的id 对状态栏留空
     */
    public static void applyStatusBarById(@IdRes int id, Activity activity, boolean clipView) {
        // A null activity returns before findViewById is reached.
        if (activity == null) {
            return;
        }
        // This is null if the id is not in the current layout, and with clipView true it is
        // dereferenced, so the id must resolve.
        final View decorView = activity.findViewById(id);
        applyStatusBarToView(decorView, activity, clipView);
    }

    public static void applyStatusBarToView(View decorView, Activity activity, boolean clipView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (window != null) {
                    // LAYOUT_FULLSCREEN draws content behind the status bar, and LAYOUT_STABLE
                    // keeps the insets steady when bars show or hide.
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    );
                    // setStatusBarColor takes effect only when the window draws system bar
                    // backgrounds, so this flag is added first.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    // 为与状态栏同层的视图留出状态栏高度的顶部内边距
                    if (clipView) {
                        // Without this padding, the view's content would sit under the now
                        // transparent status bar.
                        decorView.setOnApplyWindowInsetsListener(new StatusBarPaddingListener(decorView));
                    }
                }
            }
        }
    }
}
