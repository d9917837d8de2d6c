/*
 * The offset is fixed when the decoration is built, so every item and every side gets the same
 * pixel value.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsaza.college.R;

/**
 * Puts the same margin (R.dimen.item_margin) on every side of each grid item.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginDecoration(Context context) {
        // Two adjacent items end up two margins apart, since each adds its own.
        margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
