/*
 * Plain horizontal-or-vertical LinearLayout subclass whose three constructors only pass their
 * arguments to the matching LinearLayout constructors, adding no behaviour.
 */
package com.jalsaza.college.ui.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseFunctionView extends LinearLayout {
    public BaseFunctionView(Context context) {
        super(context);
    }

    public BaseFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFunctionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
