/*
 * Checks the replies screen. In the first test another user replies to my post, and the row must
 * show the replier, the reply and the post text, and open the post when tapped. The second test
 * opens the screen as it is opened from a notification and checks that back goes to the main
 * screen.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.model.apimodel.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My replies and the replies to me ("我的回复"); a reply opens its post.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgReplyActivityTest {

    @Before
    public void setUp() {
        // Each test needs a running server for the sign-ups and for the list load.
        Harness.startServer();
    }

    @Test
    public void theRepliesToMeOpenTheirPost() {
        UserInfoModel me = People.user(People.name("我"));
        String postId = People.post("有人回我吗");
        String other = People.name("回复者");
        People.user(other);
        // The reply comes from the second user, who is the one signed in at this point.
        People.call(ApiUrls.replySendUrl, "post_id", postId, "content", "我来回你了");

        People.as(me);
        // The screen is built directly, not through People.open, so the test waits for the adapter
        // and not for the load dialog.
        MsgReplyActivity replies = Robolectric.buildActivity(MsgReplyActivity.class, new Intent()).setup().get();
        final RecyclerView list = (RecyclerView) replies.findViewById(R.id.rv_my_replys);
        // getAdapter() stays null until the first load has come back, so reading the count earlier
        // would throw.
        Harness.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = People.row(list, 0);
        assertEquals(other, ((TextView) row.findViewById(R.id.tvReplyName)).getText().toString());
        assertEquals("我来回你了", ((TextView) row.findViewById(R.id.tvReplyCotent)).getText().toString());
        assertEquals("有人回我吗", ((TextView) row.findViewById(R.id.tvPostContent)).getText().toString());

        row.performClick();
        Intent post = People.started(replies);
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(postId, post.getBundleExtra("intentBundle").getString("postId"));
    }

    @Test
    public void openedFromANotificationBackGoesIntoTheApp() {
        People.user(People.name("推"));
        MsgReplyActivity replies = Robolectric.buildActivity(MsgReplyActivity.class,
                new Intent().putExtra("isPush", true)).setup().get();
        // The new user has no replies, so the empty-state view showing marks the end of the load
        // before back is pressed.
        Harness.waitUntil(() -> replies.findViewById(R.id.tv_noreply).getVisibility() == View.VISIBLE);
        // With "isPush" set, back must start MainActivity and also finish this screen.
        replies.onBackPressed();
        assertEquals(MainActivity.class.getName(), People.started(replies).getComponent().getClassName());
        assertTrue(replies.isFinishing());
    }
}
