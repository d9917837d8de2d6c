/*
 * A RecyclerView adapter whose list is one fixed header view followed by numbered cells.
 * getItemCount adds one for the header and position 0 maps to the header type; every other
 * position inflates item_numbered_cell and shows its own position as the number.
 */
package com.jalsaza.college.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.R;

/**
 * Grid adapter: the given header view at position 0, then count cells numbered from 1.
 */
public class HeaderNumberedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    private final View header;
    private final int count;

    public HeaderNumberedAdapter(View header, int count) {
        // A null header is rejected here rather than failing later in onCreateViewHolder.
        if (header == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        this.header = header;
        this.count = count;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            // The same header view object is wrapped each time a header holder is created.
            return new HeaderHolder(header);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_numbered_cell, parent, false);
        return new NumberHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding; a cell shows its adapter position, so with count 3 the
        // positions 1, 2 and 3 read "1", "2" and "3".
        if (holder instanceof NumberHolder) {
            ((NumberHolder) holder).tvNumber.setText(String.valueOf(position));
        }
    }

    @Override
    public int getItemCount() {
        // With count 0 the list holds only the header.
        return count + 1;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class NumberHolder extends RecyclerView.ViewHolder {
        final TextView tvNumber;

        NumberHolder(View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
        }
    }
}
