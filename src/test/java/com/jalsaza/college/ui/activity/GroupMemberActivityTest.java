/*
 * Tests removing a group member. The owner creates a group and a second user joins it. Viewed by
 * the member, the remove control on row 1 is invisible. Viewed by the owner, the owner's own row
 * hides it and the member's row offers it. Confirming the dialog must toast success, shrink
 * userList to one, drop the member from the chat group and set join_num to "1". When the removed
 * member logs in again, a toast must name the group they left.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The members of a group; only the owner removes one, and the removed member is told.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void theOwnerRemovesAMember() {
        // signUp returns a value that GroupUsers.logIn takes later. The id and nickname are read
        // from UserManager right after each signUp, while that user is current.
        String owner = GroupUsers.signUp();
        String ownerId = UserManager.getInstance().getUserId();
        GroupUsers.Group group = GroupUsers.create("桌游社", "狼人杀三国杀");
        String member = GroupUsers.signUp();
        String memberId = UserManager.getInstance().getUserId();
        String memberName = UserManager.getInstance().getNickName();
        GroupUsers.join(group);

        // a member sees no way to remove anyone
        RecyclerView rows = (RecyclerView) open(group, ownerId).findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.INVISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvRemove).getVisibility());

        GroupUsers.logIn(owner);
        GroupMemberActivity members = open(group, ownerId);
        RecyclerView list = (RecyclerView) members.findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Position 0 holds the owner, whose own row never offers removal.
        View ownerRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.INVISIBLE, ownerRow.findViewById(R.id.tvRemove).getVisibility());
        View memberRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(memberName, ((TextView) memberRow.findViewById(R.id.tv_username)).getText().toString());

        memberRow.findViewById(R.id.tvRemove).performClick();
        // Removal asks for confirmation in a dialog; tvSure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        Harness.waitUntil(() -> "移除群成员成功！".equals(ShadowToast.getTextOfLatestToast()));
        // userList is read directly. A size of 1 leaves only the owner.
        Harness.waitUntil(() -> members.userList.size() == 1);
        assertFalse(EMClient.getInstance().groupManager().getGroup(group.hxId).getMembers().contains(memberId));
        assertEquals("1", GroupUsers.info(group.id).join_num);

        // the member hears of it at the next login
        GroupUsers.logIn(member);
        Harness.waitUntil(() -> "你已被移出群：桌游社".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * All three ids go into intentBundle. The owner id comes from the caller and is not loaded by
     * the screen.
     */
    private static GroupMemberActivity open(GroupUsers.Group group, String ownerId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.id);
        bundle.putString("hxgroupId", group.hxId);
        bundle.putString("groupOwnerId", ownerId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class)
                .putExtra("intentBundle", bundle);
        return Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
    }
}
