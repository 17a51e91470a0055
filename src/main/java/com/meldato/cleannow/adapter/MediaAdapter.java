/*
 * Shows scanned ScanItem media with a thumbnail or default image, name, formatted size, a checkbox
 * and a video badge. Selection is kept both on each ScanItem and in a position-keyed map. Tapping
 * a row flips the checkbox, writes the new state to both places and notifies the optional
 * OnSelectionChangedListener. setItems replaces the list, resets the map and redraws every row.
 */
package com.meldato.cleannow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.R;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.model.ScanItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    private ArrayList<ScanItem> items = new ArrayList<>();
    /**
     * Position to checked state. Each bind overwrites the entry from the item's own flag, so the
     * ScanItem flag decides what the checkbox shows.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    private Context context;
    private OnSelectionChangedListener listener;

    public MediaAdapter(Context context) {
        this.context = context;
        // The list is still empty at construction, so nothing is added here.
        resetSelections();
    }

    /**
     * Sets false only for positions 0 to size-1. Keys left from an earlier, longer list stay in
     * the map, and ScanItem flags are not touched.
     */
    private void resetSelections() {
        for (int i = 0; i < items.size(); i++) {
            selectedMap.put(i, false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
        return new MediaViewHolder(view);
    }

    public void setItems(ArrayList<ScanItem> items) {
        // The caller's list is stored by reference, not copied.
        this.items = items;
        resetSelections();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        ScanItem item = items.get(position);
        Bitmap bitmap = item.getIcon();

        if (bitmap == null) {
            // An item without a bitmap gets the default photo drawable.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo_for_default));
        } else {
            holder.icon.setImageBitmap(bitmap);
        }

        holder.name.setText(item.getName());
        holder.size.setText(SizeFormatter.formatSize(item.getSize()));

        // The lambda captures this bind's position and item. Rebinding the row replaces the
        // listener, so it always matches the item currently shown.
        holder.container.setOnClickListener(v -> {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            item.setSelected(holder.checkBox.isChecked());
            selectedMap.put(position, holder.checkBox.isChecked());
            if (listener != null) {
                listener.onSelectionChanged();
            }
        });

        // The item's flag wins over the map on every bind. For example, a ScanItem that is already
        // selected shows checked even right after setItems reset its map entry to false.
        selectedMap.put(position, item.isSelected());
        if (selectedMap.get(position) == null) {
            selectedMap.put(position, false);
        }
        holder.checkBox.setChecked(selectedMap.get(position));


        // Video badge for these exact lower-case extensions; for example, "MP4" gets no badge.
        // getType must not return null here.
        if (item.getType().equals("mp4") || item.getType().equals("mov") || item.getType().equals("avi") || item.getType().equals("wmv") || item.getType().equals("3gp")) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, badge;
        TextView name;
        TextView size;
        CheckBox checkBox;
        ConstraintLayout container;

        MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.summary);
            checkBox = itemView.findViewById(R.id.checkbox);
            container = itemView.findViewById(R.id.container);
            badge = itemView.findViewById(R.id.badge);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
