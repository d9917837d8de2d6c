/*
 * Callback receiving a wheel view and the index of a clicked item.
 */
package com.jalsaza.college.ui.widget.wheel;

public abstract interface OnWheelClickedListener
{
  public abstract void onItemClicked(WheelView wheel, int itemIndex);
}
