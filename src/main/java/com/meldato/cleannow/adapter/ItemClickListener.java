/*
 * This shared row click handler for SelectableAdapter reads the position that bindClick stored
 * under the same tag key. It passes that position and the view to the adapter's listener, and does
 * nothing when no listener is set.
 */
package com.meldato.cleannow.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final SelectableAdapter adapter;

    ItemClickListener(SelectableAdapter selectableAdapter) {
        this.adapter = selectableAdapter;
    }

    @Override
    public void onClick(View view) {
        SelectableAdapter.OnItemClickListener onItemClickListener = this.adapter.listener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick((Integer) view.getTag(536870912), view);
        }
    }
}
