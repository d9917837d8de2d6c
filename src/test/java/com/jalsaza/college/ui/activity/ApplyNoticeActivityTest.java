/*
 * Delivers a group invitation through the app's group listener, then opens the notice screen and
 * accepts the newest entry. It reopens the screen to check that the acceptance was kept.
 */
package com.jalsaza.college.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.callback.GroupChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A group invitation is kept, listed and accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyNoticeActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void anAcceptedInvitationJoinsTheGroup() {
        GroupUsers.signUp();
        // The inviter's id is read before the next sign-up changes the current user.
        String inviter = UserManager.getInstance().getUserId();
        GroupUsers.Group group = GroupUsers.create("志愿者协会", "周末去敬老院");
        // This second user receives the invitation and accepts it below.
        GroupUsers.signUp();
        // the chat SDK hands the invitation to the app's listener
        new GroupChangeListener().onInvitationReceived(group.hxId, "志愿者协会", inviter, "一起来做志愿者吧");

        View row = newestRow(Robolectric.buildActivity(ApplyNoticeActivity.class).setup().get());
        assertEquals("志愿者协会", ((TextView) row.findViewById(R.id.tv_groupName)).getText().toString());
        assertEquals("一起来做志愿者吧", ((TextView) row.findViewById(R.id.message)).getText().toString());
        Button agree = (Button) row.findViewById(R.id.agree);
        assertEquals(View.VISIBLE, agree.getVisibility());
        agree.performClick();
        // Accepting completes asynchronously; the button's label changing to the accepted text
        // marks it done.
        Harness.waitUntil(() -> "已同意".equals(agree.getText().toString()));
        // The SDK's group manager must now know the group.
        assertNotNull(EMClient.getInstance().groupManager().getGroup(group.hxId));

        // A freshly built screen shows the stored state: the agree button hidden and the accepted
        // text shown.
        View again = newestRow(Robolectric.buildActivity(ApplyNoticeActivity.class).setup().get());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.agree).getVisibility());
        assertEquals("已同意", ((TextView) again.findViewById(R.id.user_state)).getText().toString());
    }

    private static View newestRow(ApplyNoticeActivity screen) {
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.mRecyclerView);
        // Position 0 appearing shows the list has loaded; the newest notice is the last position,
        // for example 0 when there is only one.
        Harness.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        return rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView;
    }
}
