/*
 * Lists AppDetailInfo cache entries with icon, label, preformatted size text and a check icon, and
 * totals their cache sizes. Rows are bound for clicks through SelectableAdapter, but no listener
 * is set here, so selection changes only through one a caller registers. getTotalSize sums every
 * entry's getCacheSize, and getSelectedSize sums only the selected entries.
 */
package com.meldato.cleannow.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.R;
import com.meldato.cleannow.model.AppDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class JunkAdapter extends SelectableAdapter<AppDetailInfo, JunkAdapter.JunkViewHolder> {

    @NonNull
    @Override
    public JunkViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new JunkViewHolder(getInflater(viewGroup).inflate(R.layout.item_junk, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JunkViewHolder junkViewHolder, int position) {
        AppDetailInfo ai = getItem(position);
        junkViewHolder.icon.setImageDrawable(ai.getIcon());
        junkViewHolder.name.setText(ai.getLabel());
        junkViewHolder.size.setText(ai.getSizeText());
        junkViewHolder.checkIcon.setImageResource(ai.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
        bindClick(position, junkViewHolder.itemView);
    }

    /**
     * Sums every entry regardless of selection. For example, entries of 100 and 250 give 350, and
     * an empty list gives 0.
     */
    public long getTotalSize() {
        List<AppDetailInfo> applist = getItems();
        long size = 0;
        for (AppDetailInfo ai : applist) {
            size += ai.getCacheSize();
        }
        return size;
    }

    /**
     * Builds a fresh list of the selected entries in adapter order.
     */
    public List<AppDetailInfo> getSelectedItems() {
        List<AppDetailInfo> appList = new ArrayList<>();
        List<AppDetailInfo> applist = getItems();
        for (AppDetailInfo ai : applist) {
            if (ai.isSelected()) {
                appList.add(ai);
            }
        }
        return appList;
    }

    /**
     * The same sum restricted to selected entries. With 100 selected and 250 unselected it returns
     * 100.
     */
    public long getSelectedSize() {
        List<AppDetailInfo> applist = getItems();
        long size = 0;
        for (AppDetailInfo ai : applist) {
            if (ai.isSelected()) {
                size += ai.getCacheSize();
            }
        }
        return size;
    }

    class JunkViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        ImageView checkIcon;

        JunkViewHolder(@NonNull View view) {
            super(view);
            this.icon = view.findViewById(R.id.icon);
            this.name = view.findViewById(R.id.title);
            this.size = view.findViewById(R.id.tv_size);
            this.checkIcon = view.findViewById(R.id.iv_check);
        }
    }

}
