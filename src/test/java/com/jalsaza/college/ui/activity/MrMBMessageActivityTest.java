/*
 * Checks the notices screen and the unread flags stored for it. A fan likes the signed-in user's
 * post and adds them as a contact. The first test checks that the two notices are listed, that the
 * like notice opens the post and that the contact notice opens a chat with the fan. The second
 * test syncs the message state before and after the screen is opened and checks the stored flag
 * and avatar. A running server is started before each test.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.database.UserMessageDao;
import com.jalsaza.college.model.apimodel.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Notices (a like opens the post, a new contact opens a chat); the unread counts kept
 * per user and type.
 */
@RunWith(RobolectricTestRunner.class)
public class MrMBMessageActivityTest {

    @Before
    public void setUp() {
        // Each request, including the ones made by the sync calls, needs this server.
        Harness.startServer();
    }

    /** As fan: likes the post and saves its author as a contact. */
    private static void likeAndFollow(String postId, UserInfoModel author) {
        // The callbacks fill these references later, so null means no answer yet; the waits below
        // poll for that.
        final AtomicReference<Boolean> liked = new AtomicReference<>();
        final AtomicReference<Boolean> followed = new AtomicReference<>();
        ApiRequests.likePost(postId, author.res.id, liked::set);
        Harness.waitUntil(() -> liked.get() != null);
        ApiRequests.followUser(author.res.id, followed::set);
        Harness.waitUntil(() -> followed.get() != null);
        // A refused like or follow fails the test here rather than through a wrong notice count
        // later on.
        assertTrue(liked.get() && followed.get());
    }

    private static String content(RecyclerView list, int position) {
        return ((TextView) People.row(list, position).findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void noticesOpenTheLikedPostOrAChat() {
        UserInfoModel me = People.user(People.name("我"));
        String postId = People.post("一条会被赞的动态");
        String fanName = People.name("粉丝");
        // The fan is signed up after the post is made, so the app acts as the fan when
        // likeAndFollow runs.
        UserInfoModel fan = People.user(fanName);
        likeAndFollow(postId, me);

        People.as(me);
        MrMBMessageActivity notices = People.open(MrMBMessageActivity.class, new Intent());
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.mRecyclerView);
        // The contact notice came after the like, and the assertions expect it in row 0, with the
        // like in row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("加了你为联系人", content(list, 0));
        assertEquals("赞了：一条会被赞的动态", content(list, 1));
        assertEquals(fanName, ((TextView) People.row(list, 1).findViewById(R.id.tvName)).getText().toString());

        People.row(list, 1).performClick();
        Intent post = People.started(notices);
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(postId, post.getBundleExtra("intentBundle").getString("postId"));

        // openChat taps again if the first tap only connected the chat account, and returns the
        // chat it started.
        Intent chat = People.openChat(notices, People.row(list, 0));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat goes to the fan, who added me as a contact.
        assertEquals(fan.res.id, chat.getStringExtra("userId"));
    }

    @Test
    public void unreadNoticesAreKeptUntilTheyAreRead() {
        UserInfoModel me = People.user(People.name("我"));
        String postId = People.post("等人来赞");
        UserInfoModel fan = People.user(People.name("粉丝"));
        likeAndFollow(postId, me);

        People.as(me);
        // The sync answers asynchronously, so the test polls until flag 1 is set; flag 2 must stay
        // 0, and the fan's avatar must be the last header stored for type 1.
        CommonUtils.syncMessageState();
        Harness.waitUntil(() -> UserMessageDao.getInstance().getNotifyFlag(1) == 1);
        assertEquals(fan.res.avatar, UserMessageDao.getInstance().getLastHeader(1));
        assertEquals(0, UserMessageDao.getInstance().getNotifyFlag(2));

        // Opening the notices screen counts as reading them, so a second sync must clear flag 1
        // back to 0.
        People.open(MrMBMessageActivity.class, new Intent());
        CommonUtils.syncMessageState();
        Harness.waitUntil(() -> UserMessageDao.getInstance().getNotifyFlag(1) == 0);
    }
}
