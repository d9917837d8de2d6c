/*
 * Wheel text adapter backed by an array. The list constructors copy the list into a new array with
 * toArray, so later changes to that list are not seen by the adapter.
 */
package com.jalsaza.college.ui.widget.wheel.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter
{
  private T[] items;

  public ArrayWheelAdapter(Context context, T[] items)
  {
    super(context);
    this.items = items;
  }

	public ArrayWheelAdapter(Context context, List<String> items)
	{
		super(context);
		this.items = (T[]) items.toArray();
	}
  public ArrayWheelAdapter(Context context,ArrayList<String> items){
	  super(context);
	  this.items=(T[]) items.toArray();
  }
  /**
   * Returns null for an index outside 0..length-1; CharSequence items are returned as they are,
   * anything else through toString.
   */
  public CharSequence getItemText(int index)
  {
    if ((index >= 0) && (index < this.items.length))
    {
      T item = this.items[index];
      if ((item instanceof CharSequence)) {
        return (CharSequence)item;
      }
      return item.toString();
    }

    return null;
  }

  public int getItemsCount()
  {
    return this.items.length;
  }
}
