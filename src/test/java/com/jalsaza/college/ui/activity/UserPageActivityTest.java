/*
 * Checks UserPageActivity and UserPageActivity2 for a given user, opened through People with the
 * bundle People.seeId builds. The owner is created first, and another user is created or chosen
 * with People.as wherever a visitor's view is wanted. Covered are paging of the feed, the missing
 * bottom bar on one's own page and the picture grid. Also covered are starting a chat once signed
 * in to Hyphenate, and a follow shown both on the page and in the owner's fans list.
 */
package com.jalsaza.college.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's page and feed, paged; the other version of the page; following a user
 * from the page, shown on the page and in that user's fans.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    /**
     * Reads the text of the TextView with the given id anywhere under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aUsersPageShowsTheirFeedThirtyAtATime() {
        String name = People.name("主页");
        UserInfoModel owner = People.user(name);
        // 31 posts are one more than a page of 30, so loading more has exactly one post left to
        // bring.
        for (int i = 0; i < 31; i++) {
            People.post("动态" + i);
        }
        People.user(People.name("访客"));

        UserPageActivity page = People.openWithBundle(UserPageActivity.class, People.seeId(owner));
        RecyclerView feed = (RecyclerView) page.findViewById(R.id.rv_content);
        assertEquals(name, text(page.getWindow().getDecorView(), R.id.tvName));
        // The adapter count is one header row plus the first 30 posts.
        assertEquals(1 + 30, feed.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlBottom).getVisibility());

        final SwipeToLoadLayout swipe = (SwipeToLoadLayout) page.findViewById(R.id.swipe_load);
        swipe.setLoadingMore(true);
        Harness.waitUntil(() -> !swipe.isLoadingMore());
        // A single load-more adds the 31st post.
        assertEquals(1 + 31, feed.getAdapter().getItemCount());
    }

    @Test
    public void myOwnPageHasNoChatOrFollowBar() {
        UserInfoModel me = People.user(People.name("自己"));
        UserPageActivity page = People.openWithBundle(UserPageActivity.class, People.seeId(me));
        // On one's own page the bottom bar is gone, and the header shows the user's nickname.
        assertEquals(View.GONE, page.findViewById(R.id.rlBottom).getVisibility());
        assertEquals(me.res.nickname, text(page.getWindow().getDecorView(), R.id.tvName));

        // the picture grid keeps the header's user
        page.findViewById(R.id.tvPicList).performClick();
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.rv_content);
        // Row 0 of the grid must still show the user's nickname.
        assertEquals(me.res.nickname, text(People.row(grid, 0), R.id.tvName));
    }

    @Test
    public void theOtherPageShowsTheSameUserAndFeed() {
        String name = People.name("红人");
        UserInfoModel owner = People.user(name);
        People.post("第一条");
        People.post("第二条");
        People.user(People.name("访客"));

        UserPageActivity2 page = People.openWithBundle(UserPageActivity2.class, People.seeId(owner));
        RecyclerView feed = (RecyclerView) page.findViewById(R.id.rv_content);
        // One header row plus the two posts, with the owner's name in row 0.
        assertEquals(1 + 2, feed.getAdapter().getItemCount());
        assertEquals(name, text(People.row(feed, 0), R.id.tvName));
        assertEquals("个人主页", page.getActionBars().getTitle());
        // chat with them, signed in to chat as after a login
        EMClient.getInstance().logout(true);
        UserManager.getInstance().savePassword("secret12");
        ChatManager.getInstance().loginWithStoredAccount(true);
        // The wait ends once the Hyphenate current user equals the app's user id, so the chat
        // button acts with a signed-in client.
        Harness.waitUntil(() -> UserManager.getInstance().getUserId().equals(EMClient.getInstance().getCurrentUser()));
        page.findViewById(R.id.llChat).performClick();
        // The chat screen is started with the owner's name in its nickname extra.
        assertEquals(name, shadowOf(page).getNextStartedActivity().getStringExtra("nickname"));
    }

    @Test
    public void followingFromThePageShowsThereAndInTheirFans() {
        UserInfoModel owner = People.user(People.name("被关注"));
        String fanName = People.name("粉丝");
        UserInfoModel fan = People.user(fanName);

        UserPageActivity page = People.openWithBundle(UserPageActivity.class, People.seeId(owner));
        final TextView follow = (TextView) page.findViewById(R.id.tvAttention);
        assertEquals("保存联系人", follow.getText().toString());
        follow.performClick();
        // The button's label follows its selected state: one label before following, the other
        // after, with a toast confirming the change.
        Harness.waitUntil(() -> follow.isSelected());
        assertEquals("删除联系人", follow.getText().toString());
        assertEquals("保存成功", Harness.toast());

        People.as(owner);
        // As the owner, the fans list opened without see_id must show the follower as its only
        // row.
        UserFansActivity fans = People.open(UserFansActivity.class, new android.content.Intent().putExtra("type", 0));
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.rv_lists);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(fanName, text(People.row(list, 0), R.id.tv_username));

        People.as(fan);
        // Reopened as the fan, the page must start selected from the server's state, and
        // unfollowing brings back the first label.
        page = People.openWithBundle(UserPageActivity.class, People.seeId(owner));
        final TextView again = (TextView) page.findViewById(R.id.tvAttention);
        assertTrue(again.isSelected());
        again.performClick();
        Harness.waitUntil(() -> !again.isSelected());
        assertEquals("取消成功", Harness.toast());
        assertEquals("保存联系人", again.getText().toString());
    }
}
