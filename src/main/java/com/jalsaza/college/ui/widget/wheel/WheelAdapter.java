/*
 * Text item source: strings by index, an item count and a maximum length.
 */
package com.jalsaza.college.ui.widget.wheel;

public abstract interface WheelAdapter
{
  public abstract String getItem(int index);

  public abstract int getItemsCount();

  public abstract int getMaximumLength();
}
