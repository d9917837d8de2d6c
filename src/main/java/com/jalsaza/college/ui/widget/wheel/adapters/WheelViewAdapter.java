/*
 * View-based wheel item source: it builds item views and empty filler views from a convertView and
 * a parent, reports a count, and accepts data-set observers for change notices.
 */
package com.jalsaza.college.ui.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract interface WheelViewAdapter {
	public abstract View getEmptyItem(View convertView, ViewGroup parent);

	public abstract View getItem(int index, View convertView, ViewGroup parent);

	public abstract int getItemsCount();

	public abstract void registerDataSetObserver(DataSetObserver observer);

	public abstract void unregisterDataSetObserver(DataSetObserver observer);
}
