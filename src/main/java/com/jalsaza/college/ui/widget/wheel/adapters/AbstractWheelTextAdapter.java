/*
 * Supplies the wheel's item views as single-line TextViews, reusing the convert view whenever it
 * is a TextView and otherwise building one through createTextView. Subclasses supply only the
 * count and the text of each item. Observers are kept in a list that the wheel registers with.
 */
package com.jalsaza.college.ui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are single centred lines of text; subclasses give the count and the
 * text of each item.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Item text size in sp. */
    private static final int TEXT_SIZE = 18;
    /** Space above and below the text, in dp. */
    private static final int TEXT_PADDING = 10;

    protected Context context;
    /**
     * WheelView adds its data observer here and removes it when the adapter is replaced.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of the item at index, or null if there is none. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // WheelView skips null items both when measuring and when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convert view of any other type is replaced by a newly styled TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text gives an empty row instead of a missing one.
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        // Converted to pixels and truncated; at density 2 this gives 20px above and below the
        // text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_PADDING,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        view.setTextColor(ContextCompat.getColor(context, R.color.wheel_item_text));
        // Every row stays one line tall, which matters because WheelView measures only item 0 for
        // the height of all rows.
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Removes one matching entry, so an observer registered twice needs two removals.
        observers.remove(observer);
    }
}
