/*
 * Supplies the preview pager with one PreviewFragment per image, in list order.
 */
package com.meldato.cleannow.similar;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends FragmentPagerAdapter {

    /**
     * addImages does not notify the pager, so the list must be filled before the adapter is
     * attached, as PreviewActivity does.
     */
    private List<LocalImage> images = new ArrayList<>();

    @SuppressLint("WrongConstant")
    public PreviewPagerAdapter(@NonNull FragmentManager fm) {
        // With this behaviour only the visible page reaches the resumed state, while its
        // neighbours stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addImages(List<LocalImage> list) {
        images.addAll(list);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return PreviewFragment.newInstance(images.get(position));
    }
}
