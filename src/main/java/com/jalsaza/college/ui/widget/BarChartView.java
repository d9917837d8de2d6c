/*
 * Draws a filled bar whose width animates from 0 to a percentage of the screen width, growing 10px
 * per frame, with redraws posted through a Handler every 5ms.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaza.college.Utils.AppUtils;

public class BarChartView extends View {
    private Paint paint;
    private int chartHeight = 0;
    private float chartWidth;
    private int chartRols = 10;
    private int chartColor = Color.BLUE;
    private float  screenWidth =AppUtils.getScreenWidth();
    private MyHandler myHandler = new MyHandler();


    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        chartHeight = AppUtils.dpToPx(50);

    }

    public void setPercentAndColor(int percent, int color) {
        chartRols = 10;
        // The target width comes from the screen width read at construction; for example, 1000px
        // at 40% gives 400px. An unchanged target skips the restart and also ignores the new
        // color.
        float finalWidth = screenWidth * percent / 100;
        if (finalWidth != chartWidth) {
            chartWidth = finalWidth;
            chartColor = color;
            myHandler.sendEmptyMessage(0);
        }
    }
    @Deprecated
    public void setHeight(int height){
        chartHeight=height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(10);
        }
        paint.setColor(chartColor);

        // Draws the current step clipped to the target. The step then grows by 10, and another
        // frame is queued only while it has not passed the target, so 400px takes 40 frames, from
        // 10 to 400.
        canvas.drawRect(0, 0, Math.min(chartRols, chartWidth), chartHeight, paint);
        chartRols += 10;
        if (chartRols <= chartWidth) {
            myHandler.sendEmptyMessageDelayed(0, 5);
        }

    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            invalidate();

        }
    }
}
