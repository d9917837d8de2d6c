/*
 * Checks the news tab's lists, their paging and the copy kept for offline use. page() waits for
 * the vp_contents pager and steps its scroll one frame at a time until the page for the current
 * item is in place, then returns that child. list() waits for the page's RecyclerView to reach an
 * exact row count, and title() reads a row's title. The test reads the first tab, switches to the
 * tv_taste03 tab, asks for a next page that comes back empty, then cuts the network and opens a
 * new main screen to see the first page again.
 */
package com.jalsaza.college.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.ui.CampusApp;
import com.jalsaza.college.ui.activity.MainActivity;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tabs (大学攻略), their pages, and the first page kept for offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragment2Test {

    /** The news tab's page now on screen. */
    private static View page(MainActivity main) {
        // The news fragment is inflated only after the tab press, so the pager may not exist yet.
        Harness.waitUntil(() -> main.findViewById(R.id.vp_contents) != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_contents);
        // a tab press scrolls the pager over to its page, a step each frame
        Harness.waitUntil(() -> {
            // Each poll moves the clock one 16 ms frame and applies the scroller by hand; it stops
            // when scrollX equals item times width, so item 2 on a 480-wide pager stops at 960.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
        // The child index is not used as the item index; the page on screen is the child whose
        // left edge matches the pager's scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No child lining up with the scroll position fails the test.
        throw new AssertionError("no page on screen");
    }

    private static RecyclerView list(MainActivity main, int rows) {
        RecyclerView list = (RecyclerView) page(main).findViewById(R.id.rv_lists);
        // The count must match exactly, so each call states how many rows that tab is expected to
        // show.
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) CampusApp.row(list, position).findViewById(R.id.tv_taste_title)).getText().toString();
    }

    @Test
    public void tabsShowTheirNewsPageByPageAndTheFirstPageOffline() {
        CampusApp.start();
        MainActivity main = CampusApp.main();
        main.findViewById(R.id.tvTab1).performClick();

        // The first tab shows six rows, and row 0 carries the title and its tag.
        RecyclerView home = list(main, 6);
        assertEquals("Java 入门的三个建议", title(home, 0));
        assertEquals("Java", ((TextView) CampusApp.row(home, 0).findViewById(R.id.tv_taste_tag01)).getText().toString());

        main.findViewById(R.id.tv_taste03).performClick();
        // This tab shows two rows; its paging request below carries tid=2.
        RecyclerView skills = list(main, 2);
        assertEquals("Java 入门的三个建议", title(skills, 0));
        assertEquals("四六级备考时间表", title(skills, 1));

        // the next page is empty: the list keeps its rows and stops asking
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page(main).findViewById(R.id.swipe_load);
        // Starting a load-more by hand sends the next-page request with break_count=30; once the
        // flag clears the list still holds two rows.
        swipe.setLoadingMore(true);
        Harness.waitForServer("GET /news-newslist", "break_count=30", "tid=2");
        Harness.waitUntil(() -> !swipe.isLoadingMore());
        assertEquals(2, skills.getAdapter().getItemCount());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection, so the new main screen has
        // to show the six-row first page without the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = CampusApp.main();
        offline.findViewById(R.id.tvTab1).performClick();
        assertEquals("Java 入门的三个建议", title(list(offline, 6), 0));
    }
}
