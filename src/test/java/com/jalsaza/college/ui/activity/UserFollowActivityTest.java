/*
 * Checks the two pages of the follow screen, people and topics. The test creates two users and a
 * post, then follows the first user through ApiRequests and waits for its callback. The screen's
 * first page must list that one friend. After the topics tab is tapped, the second page must list
 * one topic. Each page's adapter is set after its data loads, so each check waits for it.
 */
package com.jalsaza.college.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.model.apimodel.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The people and the topics I follow, on the two pages of "我关注的".
 */
@RunWith(RobolectricTestRunner.class)
public class UserFollowActivityTest {

    /**
     * Each test starts with the server running.
     */
    @Before
    public void setUp() {
        Harness.startServer();
    }

    /** The list of the pager page at this position. */
    private static RecyclerView page(UserFollowActivity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_content);
        return (RecyclerView) pager.getChildAt(position).findViewById(R.id.mRecyclerView);
    }

    @Test
    public void thePeopleAndTopicsIFollow() {
        String friend = People.name("好友");
        UserInfoModel other = People.user(friend);
        People.user(People.name("我"));
        People.post("在校园杂谈发一条");
        final AtomicReference<Boolean> followed = new AtomicReference<>();
        // The callback stores the follow result, and its becoming non-null ends the wait; its
        // value is checked at the end of the test.
        ApiRequests.followUser(other.res.id, followed::set);
        Harness.waitUntil(() -> followed.get() != null);

        final UserFollowActivity screen = Robolectric.buildActivity(UserFollowActivity.class).setup().get();
        // The people page gets its adapter only after loading, so the test waits before counting
        // rows.
        Harness.waitUntil(() -> page(screen, 0).getAdapter() != null);
        assertEquals("我关注的", screen.getActionBars().getTitle());
        RecyclerView people = page(screen, 0);
        assertEquals(1, people.getAdapter().getItemCount());
        assertEquals(friend, ((TextView) People.row(people, 0).findViewById(R.id.tv_username)).getText().toString());

        // Tapping the topics tab loads the second page, which again is waited on by its adapter.
        screen.findViewById(R.id.tv_att_topics).performClick();
        Harness.waitUntil(() -> page(screen, 1).getAdapter() != null);
        RecyclerView topics = page(screen, 1);
        assertEquals(1, topics.getAdapter().getItemCount());
        View topic = People.row(topics, 0);
        assertEquals("校园杂谈", ((TextView) topic.findViewById(R.id.tv_topics_title)).getText().toString());
        assertTrue(followed.get());
    }
}
