/*
 * Checks GroupDetailActivity and ChatManager's group calls against a server started before every
 * test. Users and groups come from GroupUsers, and the tests rely on the last signUp or logIn
 * choosing the acting user. The order of signUp, create, join and logIn therefore decides whose
 * view each screen shows. The open helper builds the screen for a Hyphenate group id and waits
 * until its group number is filled in. Each action is checked on the screen, in EMClient's group
 * manager, in ChatManager's local state and in the server's group info.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group settings of a member (mute, hide pictures, leave) and of the owner.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void aMemberMutesHidesPicturesAndLeaves() {
        // What signUp returns is kept so the owner can log back in after the member has left.
        String owner = GroupUsers.signUp();
        GroupUsers.Group group = GroupUsers.create("摄影社", "扫街约拍");
        // A second user signs up and joins, so the screen opened next is a member's view.
        GroupUsers.signUp();
        GroupUsers.join(group);

        GroupDetailActivity detail = open(group.hxId);
        assertEquals("群组号：" + group.id, ((TextView) detail.findViewById(R.id.tvGroupID)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvQuit).getVisibility());
        // Clicking both toggles must leave ChatManager with a local key and a local tag for this
        // group id.
        detail.findViewById(R.id.mTogBtnMsg).performClick();
        detail.findViewById(R.id.mTogBtnPic).performClick();
        assertTrue(ChatManager.getInstance().hasLocalKey(group.hxId));
        assertTrue(ChatManager.getInstance().hasLocalTag(group.hxId));
        // A freshly opened screen must show the message toggle checked, so the setting outlives
        // the screen that set it.
        assertTrue(((ToggleButton) open(group.hxId).findViewById(R.id.mTogBtnMsg)).isChecked());
        detail.findViewById(R.id.rlGroupManager).performClick();
        // A member gets only a toast from the group-manager row, and no settings screen.
        assertEquals("只有群主才能设置群！", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tvQuit).performClick();
        // Quitting finishes the activity after the server answers, with result code 200 and type
        // quitGroup for the caller.
        Harness.waitUntil(detail::isFinishing);
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(detail).getResultCode());
        assertEquals("quitGroup", shadowOf(detail).getResultIntent().getStringExtra("type"));
        // After quitting, the local group is gone and the server counts one member left, the
        // owner, with is_join "0" for the quitting user.
        assertNull(EMClient.getInstance().groupManager().getGroup(group.hxId));
        assertEquals("1", GroupUsers.info(group.id).join_num);
        assertEquals("0", GroupUsers.info(group.id).is_join);

        // the owner has no way out, but reaches the group's settings
        GroupUsers.logIn(owner);
        GroupDetailActivity mine = open(group.hxId);
        // The owner has no quit button, and the manager row starts GroupSettingActivity with the
        // server group id, not the Hyphenate id, in intentBundle.
        assertEquals(View.GONE, mine.findViewById(R.id.tvQuit).getVisibility());
        mine.findViewById(R.id.rlGroupManager).performClick();
        Intent setting = shadowOf(mine).getNextStartedActivity();
        assertEquals(GroupSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(group.id, setting.getBundleExtra("intentBundle").getString("groupId"));
    }

    @Test
    public void theOwnerFetchesTheGroupThenDeletesIt() {
        GroupUsers.signUp();
        GroupUsers.Group group = GroupUsers.create("读书会", "每周一本");
        // One slot per callback; a null slot means that callback has not run yet.
        Boolean[] results = new Boolean[2];
        ChatManager.getInstance().fetchGroupInfo(group.hxId, ok -> results[0] = ok);
        Harness.waitUntil(() -> results[0] != null);
        assertTrue(results[0]);
        // The fetched group must be known locally and must not have its messages blocked.
        assertFalse(EMClient.getInstance().groupManager().getGroup(group.hxId).isMsgBlocked());

        // The group's creator is still the acting user, and after deletion the local group manager
        // no longer holds the group.
        ChatManager.getInstance().deleteGroup(group.hxId, ok -> results[1] = ok);
        Harness.waitUntil(() -> results[1] != null);
        assertTrue(results[1]);
        assertNull(EMClient.getInstance().groupManager().getGroup(group.hxId));
    }

    /**
     * Puts the Hyphenate group id in the groupId extra and waits until tvGroupID has text, since
     * the details arrive after setup.
     */
    private static GroupDetailActivity open(String hxGroupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("groupId", hxGroupId);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        TextView id = (TextView) detail.findViewById(R.id.tvGroupID);
        Harness.waitUntil(() -> id.getText().length() > 0);
        return detail;
    }
}
