/*
 * Forces its size to a square whose side is the width the parent allows, so grid cells stay square
 * whatever their content height.
 */
package com.jalsaza.college.library.picselect.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    /**
     * The first setMeasuredDimension only fixes the available width. The width is then reused as
     * an EXACTLY spec for both dimensions. For example, 300px wide by 500px tall offered gives a
     * 300x300 layout with children measured inside it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Make it always 1:1 ratio
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // getDefaultSize with a minimum of 0 returns the spec's size for AT_MOST and EXACTLY
        // specs.
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);
        // Passing the width spec as the height spec is what makes the result square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
