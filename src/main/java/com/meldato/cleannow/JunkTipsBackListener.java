/*
 * Closes the JunkTipsActivity it was built with when the view it is set on is clicked.
 */
package com.meldato.cleannow;

import android.view.View;

/**
 * 点击时关闭 JunkTipsActivity 的监听器。
 */
class JunkTipsBackListener implements View.OnClickListener {
    final JunkTipsActivity activity;

    JunkTipsBackListener(JunkTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
