/*
 * On each insets pass, pads the held view's top by the system window's top inset, so its content
 * starts below a transparent status bar.
 */
package com.meldato.cleannow.core;

import android.view.View;
import android.view.WindowInsets;

class StatusBarPaddingListener implements View.OnApplyWindowInsetsListener {
    final View view;

    StatusBarPaddingListener(View view) {
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Left, right and bottom padding become 0, replacing any padding set in the layout; the
        // insets are returned unconsumed for child views.
        view.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }
}
