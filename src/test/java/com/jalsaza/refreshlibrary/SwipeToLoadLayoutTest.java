/*
 * Drives SwipeToLoadLayout with synthetic touch events and scroll callbacks, counting calls to its
 * refresh and load-more listeners. setUp builds a new layout with both listeners before each test.
 * show() puts a content view inside the layout, makes the layout the activity's content and idles
 * the main looper so it is measured. drag() sends a down, ten moves and an up; frameAfterScroll()
 * fires the view tree's scroll-changed dispatch by reflection. Tests cover pulls past and short of
 * the header, repeated setRefreshing(true), pulling up at the end, scrolling a ScrollView to its
 * end, and load-more turned off.
 */
package com.jalsaza.refreshlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeToLoadLayoutTest {

    private Activity activity;
    private SwipeToLoadLayout layout;
    /**
     * Start at zero in each test because JUnit creates a new test instance per test method.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SwipeToLoadLayout(activity);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
    }

    private void show(View content) {
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(layout);
        // The heights that tests read, such as getHeight and the header's measured height, come
        // from the layout pass this idle runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finger down at fromY, moved in steps to toY, lifted. */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps, so a drag from 100 to 300 moves through 120, 140 and so on up to
            // 300.
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        // The up comes at t+120, 20 ms after the last move at t+100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void pullPastHeaderRefreshes_shortPullDoesNot() {
        show(new FrameLayout(activity));
        int header = layout.getClassicHeaderView().getMeasuredHeight();

        drag(100, 100 + header);          // moved half as far: below the header's height
        assertEquals(0, refreshes);
        // Idling between the drags lets the header settle back before the next pull.
        shadowOf(Looper.getMainLooper()).idle();

        // A finger travel of three header heights moves the layout past the header's height, which
        // triggers exactly one refresh.
        drag(100, 100 + header * 3);
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        assertEquals("正在刷新...", layout.getClassicHeaderView().getStatusText().toString());

        layout.setRefreshing(false);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void setRefreshingTrueCallsOnRefreshOnce() {
        show(new FrameLayout(activity));
        // A second request while already refreshing does not call onRefresh again.
        layout.setRefreshing(true);
        layout.setRefreshing(true);
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
    }

    @Test
    public void pullUpAtEndLoadsMore() {
        show(new FrameLayout(activity));
        int h = layout.getHeight();
        // Starts 50 pixels above the bottom edge and drags up to y=50.
        drag(h - 50, 50);
        assertEquals(1, loads);
        assertTrue(layout.isLoadingMore());
        layout.setLoadingMore(false);
        assertFalse(layout.isLoadingMore());
    }

    /** What the window does on the frame after a view scrolled (Robolectric draws no frames). */
    private void frameAfterScroll() throws Exception {
        // dispatchOnScrollChanged is not public, hence the reflection; calling it notifies the
        // scroll listeners registered on the layout's view tree.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(layout.getViewTreeObserver());
    }

    @Test
    public void scrollingToTheEndLoadsMore() throws Exception {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 30; i++) {
            column.addView(new View(activity), new LinearLayout.LayoutParams(480, 100));
        }
        scroll.addView(column);
        show(scroll);

        // Thirty 100-pixel rows give 3000 pixels of content, so 1000 is not the end; 3000 is
        // clamped to the end and loads once, and another frame at the end with no
        // setLoadingMore(false) in between loads nothing more.
        scroll.scrollTo(0, 1000);
        frameAfterScroll();
        assertEquals(0, loads);
        scroll.scrollTo(0, 3000);     // clamped to the end
        frameAfterScroll();
        assertEquals(1, loads);
        frameAfterScroll();
        assertEquals(1, loads);
    }

    @Test
    public void loadMoreDisabledDoesNotLoad() {
        // Load-more is turned off before the layout is shown, so the same pull-up that loads in
        // pullUpAtEndLoadsMore starts nothing.
        layout.setLoadMoreEnabled(false);
        show(new FrameLayout(activity));
        int h = layout.getHeight();
        drag(h - 50, 50);
        assertEquals(0, loads);
        assertFalse(layout.isLoadingMore());
    }
}
