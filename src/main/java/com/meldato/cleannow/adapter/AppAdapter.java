/*
 * Shows JunkItem entries in the item_state_action row layout with icon, name and description. It
 * relies on SelectableAdapter for item storage, the cached inflater and click routing.
 */
package com.meldato.cleannow.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.R;
import com.meldato.cleannow.model.JunkItem;

public class AppAdapter extends SelectableAdapter<JunkItem, AppAdapter.AppViewHolder> {

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(getInflater(parent).inflate(R.layout.item_state_action, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        JunkItem info = getItem(position);
        holder.icon.setImageDrawable(info.getIcon());
        holder.name.setText(info.getName());
        holder.description.setText(info.getDescription());
        // Only the size view is bound for clicks, tagged with this position. A tap does nothing
        // unless a listener was registered through setOnItemClickListener.
        bindClick(position, holder.size);
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView description;
        TextView size;

        AppViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.title);
            description = view.findViewById(R.id.summary);
            size = view.findViewById(R.id.size);
        }
    }

}
