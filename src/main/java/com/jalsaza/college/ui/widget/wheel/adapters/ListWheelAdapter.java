/*
 * Wheel text adapter that reads items live from a List, so changes to the list show on the next
 * call.
 */
package com.jalsaza.college.ui.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {
	private List<T> list;

	public ListWheelAdapter(Context context, List<T> list) {
		super(context);
		this.list = list;
	}

	/**
	 * An index outside the list gives null; items that are not a CharSequence are converted with
	 * toString.
	 */
	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < list.size()) {
			T item = this.list.get(index);
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}

		return null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}
}
