/*
 * A generic adapter base that owns the item list, caches a LayoutInflater through a weak
 * reference, and sends every row click through one shared ItemClickListener to an optional
 * OnItemClickListener. clear, addAll and removeAt change the list without notifying RecyclerView.
 * Callers must make the matching notify call afterwards, as the pollers do with
 * notifyItemRangeInserted.
 */
package com.meldato.cleannow.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SelectableAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    private final List<T> items = new ArrayList<>();
    private WeakReference<LayoutInflater> inflaterRef;
    private View.OnClickListener clickListener = new ItemClickListener(this);
    OnItemClickListener listener;

    public void clear() {
        items.clear();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so an item's id changes when items before it are removed or
        // inserted.
        return i;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<T> getItems() {
        return items;
    }

    protected void bindClick(int position, View view) {
        if (view != null) {
            // The position is stored as a tag and read back by ItemClickListener
            view.setTag(536870912, position);
            view.setOnClickListener(clickListener);
        }
    }

    public void addAll(Collection<T> list) {
        items.addAll(list);
    }

    public void removeAt(int position) {
        items.remove(position);
    }

    @NonNull
    protected LayoutInflater getInflater(@NonNull View parent) {
        // On first use, or once the weak reference has been cleared, a new inflater is made from
        // the parent's context and cached again.
        LayoutInflater layoutInflater = inflaterRef == null ? null : inflaterRef.get();
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
            inflaterRef = new WeakReference<>(layoutInflater);
        }
        return layoutInflater;

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

}
