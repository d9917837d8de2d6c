/*
 * Checks UserFansActivity's three lists, chosen by the type extra: 0 for fans, 1 for people who
 * liked a post and 2 for visitors, each about the user in see_id. Users come from People, and each
 * newly created user acts next. The first test therefore makes one follower, one liker and one
 * visitor of the owner, then opens every list as an unrelated fifth user. Refresh, the row's
 * follow button and loading more are each checked to finish.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Someone's fans, the people who liked their posts and their visitors (types 0, 1, 2).
 */
@RunWith(RobolectricTestRunner.class)
public class UserFansActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    /**
     * Every list here must hold exactly one row; the name is read from that row's tv_username.
     */
    private static String firstName(UserFansActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_lists);
        assertEquals(1, list.getAdapter().getItemCount());
        return ((TextView) People.row(list, 0).findViewById(R.id.tv_username)).getText().toString();
    }

    /**
     * see_id carries the id of the user whose relations are listed, and type picks the list.
     */
    private static UserFansActivity open(int type, UserInfoModel about) {
        return People.open(UserFansActivity.class, new Intent().putExtra("type", type).putExtra("see_id", about.res.id));
    }

    @Test
    public void fansLikersAndVisitorsOfAUser() {
        UserInfoModel owner = People.user(People.name("主人"));
        // The owner writes the post that the liker likes below.
        final String postId = People.post("来赞我");
        String fan = People.name("粉丝");
        People.user(fan);
        final AtomicReference<Boolean> followed = new AtomicReference<>();
        // followUser and likePost report through a Boolean callback; waiting for a non-null value
        // finishes each action before the next user is created.
        ApiRequests.followUser(owner.res.id, followed::set);
        Harness.waitUntil(() -> followed.get() != null);
        String liker = People.name("点赞");
        People.user(liker);
        final AtomicReference<Boolean> liked = new AtomicReference<>();
        ApiRequests.likePost(postId, owner.res.id, liked::set);
        Harness.waitUntil(() -> liked.get() != null);
        assertTrue(followed.get() && liked.get());
        String visitor = People.name("访客");
        People.user(visitor);
        // Loading the owner's home page as this user is what the visitors list must later show.
        People.call(ApiUrls.userHomeV120Url, "seeid", owner.res.id, "break_count", "0", "pagesize", "30");

        People.user(People.name("旁人"));
        // A fifth user, with no relation to the owner, opens the lists.
        UserFansActivity fans = open(0, owner);
        assertEquals("粉丝", fans.getActionBars().getTitle());
        assertEquals(fan, firstName(fans));
        // a pull to refresh replaces the shown row
        final SwipeToLoadLayout swipe = (SwipeToLoadLayout) fans.findViewById(R.id.swipe_load);
        // setRefreshing(true) starts a reload; the wait ends when the layout stops refreshing, and
        // the one row must still be the fan.
        swipe.setRefreshing(true);
        Harness.waitUntil(() -> !swipe.isRefreshing());
        assertEquals(fan, firstName(fans));
        // the row's button follows the fan, then unfollows them
        final RecyclerView list = (RecyclerView) fans.findViewById(R.id.rv_lists);
        People.row(list, 0).findViewById(R.id.tv_status_focus).performClick();
        // The follow state is read from the button's selected flag, fetched from row 0 again for
        // each check.
        Harness.waitUntil(() -> People.row(list, 0).findViewById(R.id.tv_status_focus).isSelected());
        People.row(list, 0).findViewById(R.id.tv_status_focus).performClick();
        Harness.waitUntil(() -> !People.row(list, 0).findViewById(R.id.tv_status_focus).isSelected());
        assertEquals(liker, firstName(open(1, owner)));
        assertEquals(visitor, firstName(open(2, owner)));
    }

    @Test
    public void pullingUpAtTheEndOfTheListStopsLoading() {
        UserInfoModel owner = People.user(People.name("主"));
        People.user(People.name("粉"));
        final AtomicReference<Boolean> followed = new AtomicReference<>();
        ApiRequests.followUser(owner.res.id, followed::set);
        Harness.waitUntil(() -> followed.get() != null);

        final SwipeToLoadLayout swipe = (SwipeToLoadLayout) open(0, owner).findViewById(R.id.swipe_load);
        // The owner has a single fan, so each pull must end rather than stay loading, including
        // the second pull after the list is exhausted.
        for (int pull = 0; pull < 2; pull++) {
            swipe.setLoadingMore(true);
            Harness.waitUntil(() -> !swipe.isLoadingMore());
        }
    }
}
