/*
 * Draws a scrolling column of adapter item views straight onto the canvas; the views are never
 * added as children, and the view recreates or reuses them on every draw. A drag in onTouchEvent
 * and each Scroller frame in computeScroll both feed pixel deltas into doScroll. doScroll adds
 * them to scrollingOffset and moves currentItem once a whole row has passed. When a drag or fling
 * ends, justify starts a second Scroller run that brings the nearest row to the centre.
 * isJustifying and lastScrollY let computeScroll tell these two runs apart and pass on only the
 * movement since the last frame.
 */
package com.jalsaza.college.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jalsaza.college.R;
import com.jalsaza.college.ui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows visibleItems rows of the adapter with the current item in the middle
 * between two lines. Dragging or flinging moves the items; when the motion stops the nearest item
 * snaps to the middle. Each change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Used until setVisibleItems is called; the wrap-content height is itemHeight times this
     * count.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of the snap animation started by justify.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Stays within 0..count-1 while there are items, and 0 when there are none.
     */
    private int currentItem = 0;
    /** Height of one row; 0 until measured from the adapter's first item. */
    private int itemHeight = 0;
    /** How far the rows are moved from their rest position; positive is downwards. */
    private int scrollingOffset = 0;

    /** Never attached: only a parent for the adapter to create its item views against. */
    private final LinearLayout itemsParent;
    /** Item views from the last draw, reused as convert views by slot. */
    private View[] itemViews = new View[0];
    /**
     * Called from setCurrentItem, so a drag or fling reports each row it passes, not just the row
     * it stops on.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /**
     * Runs both flings and snaps; isJustifying says which one is running.
     */
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastTouchY;
    /**
     * The Scroller y already passed to doScroll. Every fling and snap starts at 0, so this is
     * reset to 0 before each one starts.
     */
    private int lastScrollY;
    /**
     * True while the Scroller runs a snap started by justify, and false during a fling.
     */
    private boolean isJustifying;

    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        linePaint.setColor(ContextCompat.getColor(context, R.color.wheel_line));
        // About 1dp wide, but never thinner than one pixel.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /**
     * Replaces the items. The current item is kept if it is still in range, otherwise it becomes
     * the last item, without telling the listeners.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // Detach from the old adapter so its data changes no longer reset this view.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Stop any fling or snap, because its offsets refer to the old rows.
        scroller.forceFinished(true);
        isJustifying = false;
        onDataChanged();
    }

    public void setVisibleItems(int count) {
        // A count below 1, such as 0, is stored as 1.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item and tells the changing listeners if it changed. An index
     * outside the items is ignored.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items the count is 0, so every index is ignored.
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            // Iterates over a copy, so a listener can add listeners without breaking this loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Clamps the current item and clears the cached measurements and views. For example, current 7
     * with 5 items becomes 4, and with 0 items it becomes 0. Clearing itemViews stops the old
     * adapter's views from coming back as convert views.
     */
    private void onDataChanged() {
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        itemHeight = 0;
        itemViews = new View[0];
        requestLayout();
        invalidate();
    }

    /**
     * Every row is taken to be as tall as item 0, measured once without bounds. The result is 0
     * when there are no items or item 0 is null, and callers treat 0 as nothing to draw or scroll.
     */
    private int getItemHeight() {
        if (itemHeight == 0 && getItemsCount() > 0) {
            View item = viewAdapter.getItem(0, null, itemsParent);
            if (item != null) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                item.measure(unspecified, unspecified);
                itemHeight = item.getMeasuredHeight();
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Wide enough for the widest item.
            int maxWidth = 0;
            // Each item is built with a null convert view just to measure it, so a wrap-content
            // width costs one view per item.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getItemsCount(); i++) {
                View item = viewAdapter.getItem(i, null, itemsParent);
                if (item != null) {
                    item.measure(unspecified, unspecified);
                    maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
                }
            }
            width = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // For example, 40px rows, 5 visible items and no padding give a height of 200.
            height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                    getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int ih = getItemHeight();
        if (count == 0 || ih == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Top of the centre row. With a content height of 200 and 40px rows this is contentTop +
        // 80.
        int centerTop = contentTop + (contentHeight - ih) / 2;

        // Rows reaching into view, one more each side for the part moved in by scrolling.
        int half = contentHeight / ih / 2 + 2;
        // With the same numbers, half = 200/40/2 + 2 = 4, giving 9 slots. A size change drops all
        // the cached convert views.
        if (itemViews.length != 2 * half + 1) {
            itemViews = new View[2 * half + 1];
        }
        canvas.save();
        // Keeps rows that are moved past the padding from being drawn.
        canvas.clipRect(getPaddingLeft(), contentTop, getPaddingLeft() + contentWidth, contentTop + contentHeight);
        for (int slot = 0; slot < itemViews.length; slot++) {
            // Slot half always holds the current item, so each slot's index moves as the current
            // item changes.
            int index = currentItem - half + slot;
            if (index < 0 || index >= count) {
                continue;
            }
            // Passes the view last drawn in this slot as the convert view, so it may come back
            // showing a different item.
            View item = viewAdapter.getItem(index, itemViews[slot], itemsParent);
            itemViews[slot] = item;
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
            // Laid out at the origin; the canvas translation below places it.
            item.layout(0, 0, contentWidth, ih);
            canvas.save();
            // For example, with the next item, 40px rows and an offset of -10, the row is drawn at
            // centerTop + 30.
            canvas.translate(getPaddingLeft(), centerTop + (index - currentItem) * ih + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        // Drawn after the clip is removed, so the lines run across the full width, padding
        // included.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + ih, getWidth(), centerTop + ih, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN refuses the gesture, so no further events of it arrive.
        if (!isEnabled() || getItemsCount() == 0 || getItemHeight() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops any fling or snap where it is, leaving the partial offset in
                // place.
                scroller.forceFinished(true);
                isJustifying = false;
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is truncated to whole pixels. lastTouchY moves only by the applied
                // amount, so the fraction is carried over: from 100 to 102.7 applies 2 and keeps
                // 0.7.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    doScroll(delta);
                    lastTouchY += delta;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    // The fling starts at y 0 with bounds far too large to reach. The wheel stops
                    // at its ends because of doScroll and computeScroll, not because of these
                    // bounds.
                    scroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    ViewCompat.postInvalidateOnAnimation(this);
                } else {
                    justify();
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                justify();
                releaseVelocityTracker();
                break;
        }
        // Consumes every event of an accepted gesture, including action types not handled above.
        return true;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the rows by delta pixels, changing the current item each time a whole row has passed
     * the middle. The rows stop at the first and last item.
     */
    private void doScroll(int delta) {
        int ih = getItemHeight();
        int count = getItemsCount();
        if (ih == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero. With 40px rows, current item 5 and an offset of
        // +90, two rows have passed and pos becomes 3.
        int pos = currentItem - scrollingOffset / ih;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= count) {
            pos = count - 1;
        }
        // Whatever is left below a whole row: 90 - (5 - 3) * 40 = 10. This keeps the offset
        // strictly between -ih and ih.
        int offset = scrollingOffset - (currentItem - pos) * ih;
        // At the first item a downward remainder is dropped, and at the last item an upward one.
        // For example, current 1 with +120 clamps pos to 0 and gives an offset of 80, which
        // becomes 0.
        if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
            offset = 0;
        }
        // setCurrentItem clears scrollingOffset, so the remainder has to be written after it.
        setCurrentItem(pos);
        scrollingOffset = offset;
        invalidate();
    }

    /** Scrolls the nearest row into the middle. */
    private void justify() {
        int ih = getItemHeight();
        // With no offset there is nothing to snap, so any snap state is cleared.
        if (scrollingOffset == 0 || ih == 0) {
            isJustifying = false;
            invalidate();
            return;
        }
        int distance;
        // Scrolls to whichever row is nearer. With 40px rows, +25 gives +15, which doScroll turns
        // into the previous item at offset 0; -25 gives -15, and +10 gives -10.
        if (scrollingOffset > ih / 2) {
            distance = ih - scrollingOffset;
        } else if (scrollingOffset < -ih / 2) {
            distance = -ih - scrollingOffset;
        } else {
            distance = -scrollingOffset;
        }
        isJustifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // Returns once the Scroller has finished and its end has already been handled.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
            // A fling that has reached the first or last item stops there.
            int count = getItemsCount();
            // A snap is never cut short here. Because doScroll zeroes the offset at an end, an
            // offset of 0 at the first or last item while still moving toward that end means the
            // fling has run out of rows.
            if (!isJustifying && scrollingOffset == 0
                    && ((delta > 0 && currentItem == 0) || (delta < 0 && currentItem == count - 1))) {
                scroller.forceFinished(true);
            }
        }
        // A finished snap clears its leftover offset. A finished fling hands over to justify, and
        // the snap it starts takes the first branch when it ends.
        if (scroller.isFinished()) {
            if (isJustifying) {
                isJustifying = false;
                scrollingOffset = 0;
                invalidate();
            } else {
                justify();
            }
        } else {
            // Asks for another frame so the scroll keeps running.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
