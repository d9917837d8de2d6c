/*
 * Configures a full-width, content-high popup from the pop_tt_welcome layout; the caller decides
 * where and when to show it.
 */
package com.jalsaza.college.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalsaza.college.R;

/**
 * One-time tip on the TT ("翻牌子") screen explaining the swipes. A tap on it, or outside it,
 * closes it.
 */
public class TTWelcomePopup extends PopupWindow {

    public TTWelcomePopup(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_tt_welcome, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, even a transparent one, is what lets outside touches and the back
        // key dismiss a PopupWindow on older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
