/*
 * A checkable list of AppInfo entries for the boost screen. The adapter registers itself as its
 * own item click listener, so a tap anywhere on a row flips that app's selected flag and redraws
 * the row. getSelectedItems then collects the flagged apps in list order.
 */
package com.meldato.cleannow.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.R;
import com.meldato.cleannow.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class BoostAdapter extends SelectableAdapter<AppInfo, BoostAdapter.BoostViewHolder> implements SelectableAdapter.OnItemClickListener {

    public BoostAdapter() {
        this.setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public BoostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BoostViewHolder(getInflater(parent).inflate(R.layout.item_boost, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BoostViewHolder holder, int position) {
        AppInfo info = getItem(position);
        holder.icon.setImageDrawable(info.getIcon());
        holder.name.setText(info.getLabel());
        // The check icon is taken from the model flag on every bind, so a recycled row shows the
        // flag of the item now bound to it.
        holder.checkIcon.setImageResource(info.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
        bindClick(position, holder.itemView);
    }

    @Override
    public void onItemClick(int position, View view) {
        AppInfo app = getItem(position);
        app.setSelected(!app.isSelected());
        // The non-null payload marks a partial change, but onBindViewHolder here ignores payloads,
        // so the whole row is rebound.
        notifyItemChanged(position, true);
    }

    /**
     * Returns a new list; with no items or no selection it is empty.
     */
    public List<AppInfo> getSelectedItems() {
        List<AppInfo> appList = new ArrayList<>();
        List<AppInfo> list = getItems();
        for (AppInfo ai : list) {
            if (ai.isSelected()) {
                appList.add(ai);
            }
        }
        return appList;
    }

    class BoostViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView checkIcon;
        TextView name;

        BoostViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.title);
            checkIcon = view.findViewById(R.id.iv_check);
        }
    }

}
