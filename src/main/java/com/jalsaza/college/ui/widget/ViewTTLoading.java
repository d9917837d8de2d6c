package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalsaza.college.R;

/**
 * Placeholder shown in the card area of the TT ("翻牌子") screen while the cards load: a spinner
 * with a line of text. The screen only shows and hides it.
 */
public class ViewTTLoading extends LinearLayout {

    /**
     * There is no single-argument constructor; the view is built by layout inflation or with attrs
     * passed in.
     */
    public ViewTTLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewTTLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_tt_loading, this);
    }
}
