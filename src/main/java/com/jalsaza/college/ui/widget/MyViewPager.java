package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages that pinch-zoom. A second finger lifting during a zoom can leave ViewPager
 * asking for a pointer index that is gone, which throws IllegalArgumentException
 * ("pointerIndex out of range"); such events are dropped here instead of crashing.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // false means the pager does not intercept, so the page below keeps the broken
            // gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // The broken event is reported as not handled and dropped.
            return false;
        }
    }
}
