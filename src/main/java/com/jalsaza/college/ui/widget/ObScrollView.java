/*
 * ScrollView that forwards every scroll position change to one optional ScrollListener, set
 * through setOnScrollListener.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObScrollView extends ScrollView {
    private ScrollListener scrollViewListener=null;
    public ObScrollView(Context context) {
        super(context);
    }

    public ObScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy){
        super.onScrollChanged(x, y, oldx, oldy);
        // Without a listener only the default ScrollView behavior runs; setting a new listener
        // replaces the old one.
        if(scrollViewListener!=null){
            scrollViewListener.onScrollChanged(this,x, y, oldx, oldy);
        }
    }

    /**
     * Receives this view plus the new and previous horizontal and vertical scroll offsets, in
     * pixels.
     */
    public interface ScrollListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
