/*
 * RecyclerView decoration that reserves a gap of mItemSize pixels after each item, below it for
 * vertical lists or to its right for horizontal ones, and fills that gap with a solid blue
 * rectangle. getItemOffsets makes the space and onDraw paints into it, so both must agree on the
 * size and the side.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * RecyclerView 分割线装饰者
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mOrientation = LinearLayoutManager.VERTICAL;//分割线的方向

    private Paint mPaint;

    private int mItemSize = 1;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // Only the two LinearLayoutManager orientations are accepted; any other value throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // The field's starting value 1 is passed as the unit, which TypedValue defines as dip,
        // with a value of 1, so the result is one dp in pixels; for example, 3px at density 3.
        mItemSize = (int) TypedValue.applyDimension(mItemSize, 1, context.getResources().getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //绘制垂直分割线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();  //分割线距离左边起始位置
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight(); //分割线距离右边的结束位置
        final int childSize = parent.getChildCount();
        // Walks only the children currently attached, so each visible item, the last one included,
        // gets a divider.
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's bottom margin, inside the offset that getItemOffsets
            // reserved; the line spans the parent's width minus its padding.
            final int top = child.getBottom() + layoutParams.bottomMargin;  //top分割线的顶部位置
            final int bottom = top + mItemSize;

            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    //绘制水平分割线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case: the line starts past the right margin and spans the
            // padded height.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mItemSize);
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }
    }
}
