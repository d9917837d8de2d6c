/*
 * TextView that centres a left compound drawable and its text together as one block by shifting
 * the canvas before the normal draw.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView{

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawable=getCompoundDrawables();
        if(drawable!=null){
        Drawable drawableLeft=drawable[0];
            if(drawableLeft!=null){//说明有居左的drawable
                // The block width is text plus icon plus padding; for example, 100 + 24 + 8 =
                // 132px, so in a 300px view the canvas moves (300-132)/2 = 84px. The text is
                // measured as a single line, and the shift is added to wherever TextView itself
                // places the content.
                float textWidth=getPaint().measureText(getText().toString());
                int drawablePadding=getCompoundDrawablePadding();
                int drawableWidth=drawableLeft.getIntrinsicWidth();
                float bodyWidth=textWidth+drawableWidth+drawablePadding;
                canvas.translate((getWidth()-bodyWidth)/2f,0);
            }
        }

        super.onDraw(canvas);
    }


}
