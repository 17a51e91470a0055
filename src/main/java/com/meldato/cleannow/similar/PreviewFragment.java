/*
 * Shows one pager page with a single LocalImage at full size. newInstance packs the image into the
 * arguments, and onViewCreated reads it back and has Glide load the file at the image's path into
 * the page's ImageView.
 */
package com.meldato.cleannow.similar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.meldato.cleannow.R;

public class PreviewFragment extends Fragment {

    /**
     * This is filled only in onViewCreated, so it is null before the view exists.
     */
    private LocalImage image;

    /**
     * The image travels in the arguments bundle, so a restored fragment still has it.
     */
    public static PreviewFragment newInstance(LocalImage image) {
        Bundle args = new Bundle();
        PreviewFragment fragment = new PreviewFragment();
        args.putParcelable("KEY_SIMILAR_PREVIEW_IMAGE", image);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the pager, not the inflater, attach the page view.
        return inflater.inflate(R.layout.item_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an image in the arguments the page stays blank.
        image = requireArguments().getParcelable("KEY_SIMILAR_PREVIEW_IMAGE");
        if(image != null) {
            // Loads straight from the file path, not from the stored content URI.
            Glide.with(view).load(image.getPath()).into((ImageView) view.findViewById(R.id.image));
        }
    }
}
