/*
 * Moves one content child up and down, by finger drags and by animations, so that a header above
 * it or a footer below it comes into view. It calls the refresh or load-more listener when a pull
 * is released far enough, or when the content is scrolled to its end. All movement goes through
 * setOffset, which shifts the content, header and footer by the same delta and keeps offset in
 * step, so onLayout puts them back where setOffset left them. Touches pass through
 * onInterceptTouchEvent until startDragIfNeeded sets dragMode. After that, onTouchEvent maps
 * finger distance to offset and, on release, either starts the action or slides back to zero. The
 * refreshing and loadingMore flags, dragMode and the running animator are shared by the touch,
 * animation and scroll paths, and each path checks them.
 */
package com.jalsaza.refreshlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Pull-to-refresh and load-more container. It wraps ONE content child from the layout (the list,
 * or a layout holding it) and adds its own ClassicHeaderView above it and a load-more footer
 * below it.
 * <ul>
 * <li>Pulling down while the content is at its top shows the header; releasing past the header's
 * height refreshes (onRefresh). setRefreshing(true) does the same from code.</li>
 * <li>Scrolling the content to its end, or pulling up there, loads more (onLoadMore).</li>
 * <li>setRefreshing(false) / setLoadingMore(false) end them and slide header/footer away.</li>
 * </ul>
 */
public class SwipeToLoadLayout extends ViewGroup {

    /** Finger distance is halved into header/footer distance. */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Duration of every slide run by animateTo; a finger drag moves the views directly without it.
     */
    private static final int ANIMATION_MS = 200;

    /**
     * Added in the constructor, ahead of any child added afterwards; getTarget skips it and
     * footerView when looking for the content.
     */
    private final ClassicHeaderView headerView;
    /** The load-more footer; its refreshing status is "loading". */
    private final ClassicHeaderView footerView;
    /**
     * Cached content child, looked up again by getTarget when null or no longer a child of this
     * layout.
     */
    private View target;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * Set only by startRefresh and startLoadMore and cleared only by the public setters, so the
     * caller must end each action; while either is true no pull and no end-of-scroll load can
     * start.
     */
    private boolean refreshing;
    private boolean loadingMore;

    /** How far the content is moved: &gt; 0 header showing, &lt; 0 footer showing. */
    private int offset;
    /** 1 while the finger pulls the header, -1 while it pulls the footer, else 0. */
    private int dragMode;
    /**
     * Finger point the drag threshold is measured from; reset on each down and whenever the
     * content can still scroll the way the finger moves.
     */
    private float initialX;
    private float initialY;
    /**
     * Finger y that maps to offset 0 during a drag; offset is (y - dragStartY) * DRAG_RATE.
     */
    private float dragStartY;
    private final int touchSlop;
    /**
     * The running slide, or null; no drag can start while it is non-null.
     */
    private ValueAnimator animator;
    /**
     * Whether the content was at its end on the previous scroll callback, so a load fires on
     * arriving there and not on every scroll while there.
     */
    private boolean wasAtEnd;

    /**
     * A tree observer's scroll listener is called for scrolls anywhere in the window's view tree,
     * not only in the content.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkLoadMoreAtEnd();
                }
            };

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new ClassicHeaderView(context, 60, "下拉刷新", "松开刷新", "正在刷新...", "刷新完成");
        footerView = new ClassicHeaderView(context, 50, "上拉加载更多", "松开加载更多", "正在加载...");
        // Both views get margin params so checkLayoutParams accepts them; onMeasure measures them
        // with their own specs rather than these sizes.
        addView(headerView, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public ClassicHeaderView getClassicHeaderView() {
        return headerView;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * true shows the header in its refreshing state and calls onRefresh; false ends the refresh
     * and slides the header away.
     */
    public void setRefreshing(boolean refresh) {
        // Calling with the current state does nothing, so setRefreshing(true) during a refresh
        // does not call onRefresh again.
        if (refresh == refreshing) {
            return;
        }
        if (refresh) {
            startRefresh();
        } else {
            refreshing = false;
            // The header shows its complete status while sliding back; onSettled turns it back to
            // pull status once offset reaches 0.
            headerView.setStatus(ClassicHeaderView.STATUS_COMPLETE);
            animateTo(0);
        }
    }

    /**
     * true shows the footer in its loading state and calls onLoadMore; false ends the load and
     * slides the footer away.
     */
    public void setLoadingMore(boolean loadMore) {
        if (loadMore == loadingMore) {
            return;
        }
        if (loadMore) {
            startLoadMore();
        } else {
            loadingMore = false;
            // Unlike the header, the footer goes straight back to pull status instead of showing a
            // completion status.
            footerView.setStatus(ClassicHeaderView.STATUS_PULL);
            animateTo(0);
        }
    }

    private void startRefresh() {
        // The flag is set before the listener runs, so a listener that calls setRefreshing(false)
        // at once finds a refresh to end.
        refreshing = true;
        headerView.setStatus(ClassicHeaderView.STATUS_REFRESHING);
        // Holds the header exactly open; a pull released beyond its height (up to twice it)
        // springs back to this.
        animateTo(headerHeight());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        footerView.setStatus(ClassicHeaderView.STATUS_REFRESHING);
        animateTo(-footerHeight());
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private int headerHeight() {
        int h = headerView.getMeasuredHeight();
        // Before the first measure the measured height is 0, so the minimum height stands in for
        // it.
        return h > 0 ? h : headerView.getMinimumHeight();
    }

    private int footerHeight() {
        int h = footerView.getMeasuredHeight();
        return h > 0 ? h : footerView.getMinimumHeight();
    }

    // ---- layout ----

    private View getTarget() {
        // The first child that is neither header nor footer is taken as the content.
        if (target == null || target.getParent() != this) {
            target = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getTarget();
        int contentW = 0;
        int contentH = 0;
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            // Only the content sets this layout's wanted size. For example, content 300 px tall
            // with a 10 px top margin and 8 px padding top and bottom asks for 326 px, which
            // resolveSize fits to the parent's spec.
            contentW = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentH = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(contentW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Header and footer are measured after setMeasuredDimension because their exact width
        // comes from it; their height is unconstrained and never adds to this layout's size.
        int innerW = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(innerW, unspecified);
        footerView.measure(innerW, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        View content = getTarget();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            // offset is added here too, so a layout pass after a drag keeps the content where
            // setOffset moved it.
            int ct = top + lp.topMargin + offset;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        // The header's bottom edge meets the content's top. With a 120 px header, no padding and
        // offset 60, it spans -60 to 60, half shown.
        headerView.layout(left, top + offset - headerView.getMeasuredHeight(), right, top + offset);
        // The footer hangs below the bottom padding edge in the same way and comes into view as
        // offset goes negative.
        footerView.layout(left, bottom + offset, right, bottom + offset + footerView.getMeasuredHeight());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure and onLayout cast the content's params to margin params, which is why every
        // generator returns them.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- moving header and footer ----

    private void setOffset(int newOffset) {
        int old = offset;
        int delta = newOffset - old;
        offset = newOffset;
        // Views are shifted by the difference instead of requesting a layout; onLayout's use of
        // offset agrees with the result.
        if (delta != 0) {
            View content = getTarget();
            if (content != null) {
                content.offsetTopAndBottom(delta);
            }
            headerView.offsetTopAndBottom(delta);
            footerView.offsetTopAndBottom(delta);
            invalidate();
        }
        // The header is told of moves while shown, and once more on the step back to 0; the last
        // argument is true when no finger drag is active.
        if (newOffset > 0 || old > 0) {
            headerView.onMove(Math.max(0, newOffset), headerHeight(), dragMode == 0);
        }
        // The footer's status follows finger pulls only. With a 100 px footer, offset -100 gives
        // release and -99 gives pull.
        if (dragMode == -1) {
            footerView.setStatus(-newOffset >= footerHeight() ? ClassicHeaderView.STATUS_RELEASE
                    : ClassicHeaderView.STATUS_PULL);
        }
    }

    private void animateTo(int to) {
        // A new slide replaces the old one, starting from wherever the old one left offset.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // With nothing to animate, the view settles at once so that statuses are still reset.
        if (offset == to) {
            onSettled();
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofInt(offset, to);
        anim.setDuration(ANIMATION_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animator that is still current clears the field and settles.
                if (animator == anim) {
                    animator = null;
                    onSettled();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    /** Back at rest: texts ready for the next pull. */
    private void onSettled() {
        // While the header or footer is held open nothing changes, and the status of an action
        // still running is kept.
        if (offset == 0) {
            if (!refreshing) {
                headerView.setStatus(ClassicHeaderView.STATUS_PULL);
            }
            if (!loadingMore) {
                footerView.setStatus(ClassicHeaderView.STATUS_PULL);
            }
        }
    }

    // ---- touch ----

    private boolean canPullHeader() {
        // A header pull needs no action or slide running and content that cannot scroll up, that
        // is, content already at its top.
        return refreshEnabled && !refreshing && !loadingMore && animator == null
                && getTarget() != null && !canScroll(target, -1);
    }

    private boolean canPullFooter() {
        // A footer pull likewise needs content that cannot scroll further down.
        return loadMoreEnabled && !refreshing && !loadingMore && animator == null
                && getTarget() != null && !canScroll(target, 1);
    }

    /**
     * Whether the view, or a view inside it (down to the first list or scroll view), can still
     * scroll in the direction (-1 up, 1 down).
     */
    static boolean canScroll(View v, int direction) {
        // Hidden and gone views count as not scrollable, so they never block a pull.
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        // Lists, scroll views and nested-scrolling children answer through canScrollVertically
        // alone, so their children are not searched; other groups are searched depth first, and
        // any scrollable descendant counts.
        if (v instanceof ViewGroup && !(v instanceof AbsListView) && !(v instanceof ScrollView)
                && !(v instanceof NestedScrollingChild)) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a header or footer drag once the finger went far enough the right way. */
    private void startDragIfNeeded(float x, float y) {
        float dy = y - initialY;
        boolean down = dy > 0;
        if (down ? !canPullHeader() : !canPullFooter()) {
            // The content scrolls this way: the pull is measured from where it stops.
            initialX = x;
            initialY = y;
            return;
        }
        // A drag starts only past the touch slop and when the move is more vertical than
        // horizontal, so sideways swipes stay with the children.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(x - initialX)) {
            dragMode = down ? 1 : -1;
            // Shifting the start by the slop keeps the offset from jumping. For example, with a
            // slop of 16, down at 300 and a move to 320, dragStartY is 316 and the offset is (320
            // - 316) * 0.5 = 2.
            dragStartY = initialY + (down ? touchSlop : -touchSlop);
            if (getParent() != null) {
                // Keeps ancestors from taking the gesture once this layout owns it.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    startDragIfNeeded(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                break;
        }
        // Once true, the rest of the gesture is delivered to onTouchEvent.
        return dragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragMode = 0;
                // Claims the gesture when no child took the down event, so later moves still
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    startDragIfNeeded(ev.getX(), ev.getY());
                }
                if (dragMode == 1) {
                    // Clamped to 0 through twice the header height. With a 120 px header, a finger
                    // 600 px past dragStartY gives 300, which is capped at 240.
                    int max = headerHeight() * 2;
                    setOffset((int) Math.max(0, Math.min(max, (ev.getY() - dragStartY) * DRAG_RATE)));
                } else if (dragMode == -1) {
                    int max = footerHeight() * 2;
                    setOffset((int) Math.min(0, Math.max(-max, (ev.getY() - dragStartY) * DRAG_RATE)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = dragMode;
                // Cleared before any slide starts, so animation frames run setOffset as a non-drag
                // and leave the footer status alone.
                dragMode = 0;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // Only a finger lift past the full height acts; a cancel always springs back.
                if (mode == 1 && up && offset >= headerHeight()) {
                    startRefresh();
                } else if (mode == -1 && up && -offset >= footerHeight()) {
                    startLoadMore();
                } else if (mode != 0) {
                    animateTo(0);
                }
                return true;
        }
        return true;
    }

    /** Passed on to the parent only, so this layout still sees the moves of a child that scrolls. */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    // ---- load more when the content is scrolled to its end ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        // Cancelling ends the slide at once; its end callback still runs onSettled.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    /** Loads more once each time the content, scrolled by the user, reaches its end. */
    void checkLoadMoreAtEnd() {
        View content = getTarget();
        if (content == null) {
            return;
        }
        // At its end means it cannot scroll further down but can scroll up, so content too short
        // to scroll never triggers a load.
        boolean atEnd = !canScroll(content, 1) && canScroll(content, -1);
        // Fires only on the step from not-at-end to at-end, with no action or drag running and
        // this layout shown.
        if (atEnd && !wasAtEnd && loadMoreEnabled && !refreshing && !loadingMore && dragMode == 0
                && isShown()) {
            startLoadMore();
        }
        // Updated on every call, even when the load is blocked, so the content must leave its end
        // and return before the next load.
        wasAtEnd = atEnd;
    }
}
