/*
 * Callback receiving a wheel view plus its old and new integer values.
 */
package com.jalsaza.college.ui.widget.wheel;

public abstract interface OnWheelChangedListener
{
  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
