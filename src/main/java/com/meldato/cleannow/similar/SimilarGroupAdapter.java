/*
 * Builds a two-level list for the result screen: each row is one similar group with a header and a
 * nested grid of its images. Each group row owns an inner ImageAdapter, and all the grids share
 * one view pool. Tapping an image's select box flips that LocalImage's selected flag, refreshes
 * only the box through a payload and reports to the selection listener. Tapping elsewhere on an
 * image goes to the child listener, and tapping the header goes to the item listener.
 */
package com.meldato.cleannow.similar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meldato.cleannow.R;
import com.meldato.cleannow.SpacingItemDecoration;
import com.meldato.cleannow.adapter.SelectableAdapter;
import com.meldato.cleannow.core.DensityUtil;

import java.util.List;

public class SimilarGroupAdapter extends SelectableAdapter<List<LocalImage>, SimilarGroupAdapter.GroupViewHolder> {

    /**
     * Shared by every nested grid so that image views scrolled out of one group can be reused in
     * another.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    private OnItemClickListener itemClickListener;
    private OnSelectionChangedListener selectionListener;
    private OnChildClickListener childClickListener;

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        ImageAdapter adapter;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.header_view);
            // getAdapterPosition is read at click time, so the position is current even after rows
            // move; the item listener must be set before a header is tapped.
            title.setOnClickListener(v -> itemClickListener.onItemClick(getAdapterPosition(), v));

            adapter = new ImageAdapter();
            adapter.setOnItemClickListener((position, view) -> {
                // The box and the whole image are bound to the same listener, so the clicked
                // view's id tells a selection toggle from an open-preview tap.
                if (view.getId() == R.id.select_box) {
                    LocalImage image = adapter.getItem(position);
                    image.setSelected(!image.isSelected());
                    // The true payload makes the inner adapter rebind only the box, skipping a new
                    // Glide load.
                    adapter.notifyItemChanged(position, true);
                    selectionListener.onSelectionChanged();
                }else if(childClickListener != null){
                    childClickListener.onChildClick(getAdapterPosition(), position);
                }
            });
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_image);
            recyclerView.addItemDecoration(new SpacingItemDecoration(3,
                    DensityUtil.dpToPx(itemView.getContext(), 10), true));
            recyclerView.setRecycledViewPool(viewPool);
            recyclerView.setAdapter(adapter);
        }
    }

    class ImageAdapter extends SelectableAdapter<LocalImage, ImageAdapter.ImageViewHolder> {

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(getInflater(parent).inflate(R.layout.item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            LocalImage item = getItem(position);
            bindSelection(holder, item);
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            holder.badge.setVisibility(item.isBest() ? View.VISIBLE : View.INVISIBLE);

            Glide.with(holder.itemView).load(item.getPath()).centerCrop().into(holder.photo);

            bindClick(position, holder.selectBox);
            bindClick(position, holder.itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind, while any payload means only the selection
            // changed.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                LocalImage item = getItem(position);
                bindSelection(holder, item);
            }
        }

        /**
         * Called from both bind paths, so the box always shows the image's current flag.
         */
        public void bindSelection(ImageViewHolder holder, LocalImage item) {
            holder.selectBox.setSelected(item.isSelected());
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView photo;
            ImageView badge;
            ImageView selectBox;

            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);

                photo = itemView.findViewById(R.id.photo);
                selectBox = itemView.findViewById(R.id.select_box);
                badge = itemView.findViewById(R.id.badge);
            }
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(getInflater(parent).inflate(R.layout.item_similar_group, parent, false));
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        List<LocalImage> list = getItem(position);
        // Replaces the inner list on every full bind, since a recycled group row may have shown
        // another group.
        holder.adapter.clear();
        holder.adapter.addAll(list);
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Passes a payload to every image of the group, so select-all updates the boxes
            // without reloading photos.
            holder.adapter.notifyItemRangeChanged(0, holder.adapter.getItemCount(), true);
        }
    }
}
