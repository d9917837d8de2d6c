/*
 * Callback pair told when a wheel view starts and finishes scrolling.
 */
package com.jalsaza.college.ui.widget.wheel;

public abstract interface OnWheelScrollListener
{
  public abstract void onScrollingFinished(WheelView wheel);

  public abstract void onScrollingStarted(WheelView wheel);
}
