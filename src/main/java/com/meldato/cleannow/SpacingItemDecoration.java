/*
 * Gives each RecyclerView item margins that split the spacing evenly across spanCount columns. The
 * one-argument constructor means a single vertical column.
 */
package com.meldato.cleannow;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 间距装饰。
 * 根据 spanCount 和 spacing 计算每个 item 的 offset。
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean horizontal;

    public SpacingItemDecoration(int spacing) {
        this(1, spacing, false);
    }

    public SpacingItemDecoration(int spanCount, int spacing, boolean horizontal) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // spanCount must be at least 1, since it is the divisor. For example, a vertical layout
        // with 2 spans and 10 px spacing gives position 0 left 0 and right 5, gives position 1
        // left 5 and right 0, and gives every item from position 2 onward a top of 10. With one
        // span, each item after the first gets only a 10 px top gap.
        int spanIndex = position % spanCount;
        if (horizontal) {
            outRect.left = spacing - (spanIndex * spacing) / spanCount;
            outRect.right = ((spanIndex + 1) * spacing) / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = (spanIndex * spacing) / spanCount;
            outRect.right = spacing - ((spanIndex + 1) * spacing) / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
