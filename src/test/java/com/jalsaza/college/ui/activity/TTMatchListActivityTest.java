/*
 * Checks that a mutual like shows up as a match and opens a chat. Two users like each other
 * through the API calls, each one waiting for the server log. The card screen must then raise
 * notify flag 7, and opening the match list clears it. The listed match shows the other user's
 * name. A tap while the chat client is signed out only gives a toast, and a tap after sign-in
 * starts ChatActivity with the match's id and name.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.database.UserMessageDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The match messages, and a chat with the match.
 */
@RunWith(RobolectricTestRunner.class)
public class TTMatchListActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void aMatchIsListedAndOpensAChat() {
        String a = TTUsers.signUp();
        String aId = UserManager.getInstance().getUserId();
        TTUsers.signUp();
        String bId = UserManager.getInstance().getUserId();
        String bName = UserManager.getInstance().getNickName();
        // The second user likes the first, and after logging back in the first likes the second;
        // each wait makes sure the server has the like before the next step.
        ApiRequests.ttLike(aId);
        Harness.waitForServer("POST /fpz-like fuid=" + aId + " uid=" + bId);
        TTUsers.logIn(a);
        ApiRequests.ttLike(bId);
        Harness.waitForServer("POST /fpz-like fuid=" + bId + " uid=" + aId);

        TTActivity tt = Robolectric.buildActivity(TTActivity.class).setup().get();
        // The card screen sets the flag to 1 once it finds the match, and tapping the match
        // message resets it to 0.
        Harness.waitUntil(() -> UserMessageDao.getInstance().getNotifyFlag(7) == 1);
        tt.findViewById(R.id.rlMatchMessage).performClick();
        assertEquals(0, UserMessageDao.getInstance().getNotifyFlag(7));
        Intent list = shadowOf(tt).getNextStartedActivity();
        TTMatchListActivity matches = Robolectric.buildActivity(TTMatchListActivity.class, list).setup().get();
        // The list loads asynchronously, so the wait is for its data and then for row 0 to be
        // bound.
        Harness.waitUntil(() -> matches.userList.size() == 1);
        RecyclerView rows = (RecyclerView) matches.findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        android.view.View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(bName, ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        EMClient.getInstance().logout(true); // the chat account of an earlier test
        row.performClick();
        // Signed out of the chat client, a tap gives a toast and starts nothing.
        assertEquals("正在连接聊天服务器，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(matches).getNextStartedActivity());
        // The chat client then signs in again as the first user; only after that does a tap open
        // the chat.
        Harness.waitUntil(() -> aId.equals(EMClient.getInstance().getCurrentUser()));
        row.performClick();
        Intent chat = shadowOf(matches).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the match's user id and nickname as extras.
        assertEquals(bId, chat.getStringExtra("userId"));
        assertEquals(bName, chat.getStringExtra("nickname"));
    }
}
