/*
 * View whose height changes are read as the soft keyboard appearing or going away. onSizeChanged
 * compares the new height with the old one and reports state 1 for shown or 0 for hidden to the
 * listener.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

public class FloatKeyboardMonitor extends View {
    private int softKeyboardHeight = 0;
    private int oldOrientation = Configuration.ORIENTATION_UNDEFINED;

    public FloatKeyboardMonitor(Context context) {
        super(context);
        init(context);
    }

    public FloatKeyboardMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatKeyboardMonitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context cxt) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With the threshold at 0, any height change counts. Shrinking, for example from 1800 to
        // 1100, reports 1, and growing reports 0, as does the first layout, where oldh is 0.
        if (Math.abs(h - oldh) > softKeyboardHeight) {
            if (h >= oldh) {
                //键盘回归
                if (listener != null) {
                    listener.OnKeyBoardState(0);
                }
            } else {
                //键盘弹出
                if (listener != null) {
                    listener.OnKeyBoardState(1);
                }

            }
        }else if(oldh!=0){
            if (listener != null) {
                listener.OnKeyBoardState(0);
            }
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is only recorded; the size logic does not read it.
        if (oldOrientation != newConfig.orientation) {
            oldOrientation = newConfig.orientation;
        }
    }

    /**
     * While this is null, size changes are still tracked but not reported.
     */
    private OnKeyBoardStateChangeListener listener;

    public void setOnKeyBoardStateChangeListener(OnKeyBoardStateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnKeyBoardStateChangeListener {
        /**
         * @param state 0 键盘隐藏，1 键盘显示
         */
        void OnKeyBoardState(int state);
    }
}
