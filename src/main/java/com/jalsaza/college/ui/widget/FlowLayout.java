/*
 * Arranges its children left to right and wraps to a new row when the next child, margins
 * included, would pass the available width. onMeasure measures every child and sums row widths and
 * row heights to size itself. onLayout then regroups the children into rows against the final
 * width, keeps each row's views and its tallest height in two parallel lists, and places the rows
 * top to bottom. Children must carry MarginLayoutParams, which the two generate methods supply.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：流式布局
 */
public class FlowLayout extends ViewGroup {

    /**
     * Rows of children built by onLayout; index i here lines up with index i in mLineHeight.
     */
    private List<List<View>> mAllChildViews = new ArrayList<>();
    /**
     * Height of the tallest child in each row, margins included.
     */
    private List<Integer> mLineHeight = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //遍历所有子View的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取viewgroup这控件的大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        //每一行的宽高
        int lineWidth = 0;
        int lineHeighe = 0;

        // Worked example: available width 300 and children taking 120×40, 120×50 and 100×30 with
        // margins. The first two share a row that is 240 wide and 50 tall. The third would make
        // 340, so that row closes with width 240 and height 50, and the last child starts a new
        // row, giving a content size of 240 by 80.
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {

            View vi = getChildAt(i);

            //测量子view的宽高
            measureChild(vi, widthMeasureSpec, heightMeasureSpec);

            //得到layoutparams
            MarginLayoutParams lp = (MarginLayoutParams) vi.getLayoutParams();

            //子View占据的宽与高
            int childWidth = vi.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = vi.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            //换行时候
            if (lineWidth + childWidth > sizeWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeighe;
                //新的一行从当前子View开始
                lineWidth = childWidth;
                lineHeighe = childHeight;
            } else {
                //叠加行宽
                lineWidth += childWidth;
                lineHeighe = Math.max(lineHeighe, childHeight);
            }
            //最后一个控件
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeighe;
            }

        }

        // An exact spec keeps the parent's size; any other mode reports the content size computed
        // above.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Both lists outlive a layout pass, so they are emptied before the children are regrouped.
        mAllChildViews.clear();
        mLineHeight.clear();

        int width = getWidth();
        //每一行的宽高
        int lineWidth = 0;
        int lineHeighe = 0;
        //记录每一行中的childview
        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();

        // Grouping repeats the measure-pass rule but against getWidth(); children marked GONE are
        // still grouped here and are only skipped when placed below.
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {

                //记录一行中的最大高度
                mLineHeight.add(lineHeighe);
                //记录每一行中所有的view
                mAllChildViews.add(lineViews);

                //重置每一行的宽高
                lineWidth = 0;
                lineHeighe = childHeight + lp.topMargin + lp.bottomMargin;

                // 记录对应行中子控件，做下操作，添加下一行内容
                lineViews = new ArrayList<>();
            }

            //叠加宽高
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeighe = Math.max(lineHeighe, childHeight + lp.topMargin + lp.bottomMargin);

            //添加当前行中的view到集合中
            lineViews.add(child);
        }

        //最后一行没有计算完，补偿
        mLineHeight.add(lineHeighe);
        mAllChildViews.add(lineViews);

        int lineNum = mAllChildViews.size();
        int lineTop = 0, lineLeft = 0;
        for (int i = 0; i < lineNum; i++) {
            //重置初始位置
            lineLeft = 0;
            //取出当前行中的所有控件
            List<View> lineViews2 = mAllChildViews.get(i);
            //当前行的lineheight
            lineHeighe = mLineHeight.get(i);
            for (int j = 0; j < lineViews2.size(); j++) {
                View child2 = lineViews2.get(j);
                //当前这个child不显示的时候，直接下一个
                if (child2.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp2 = (MarginLayoutParams) child2.getLayoutParams();
                // Each child sits inside its own margins, offset by the running left edge of its
                // row and the top of that row.
                int lc = lp2.leftMargin + lineLeft;
                int tc = lp2.topMargin + lineTop;
                int rc = lc + child2.getMeasuredWidth();
                int bc = tc + child2.getMeasuredHeight();

                //设置布局
                child2.layout(lc, tc, rc, bc);
                //偏移到下一个控件处
                lineLeft += child2.getMeasuredWidth() + lp2.leftMargin + lp2.rightMargin;
            }
            //偏移到下一批控件处
            lineTop += lineHeighe;

        }

    }

    /**
     * 与当前ViewGroup对应的LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, so the casts in onMeasure and
        // onLayout succeed and layout_margin attributes are read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params default to wrap_content with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
