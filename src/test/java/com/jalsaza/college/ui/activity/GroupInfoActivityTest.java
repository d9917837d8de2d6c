/*
 * Tests joining a group from its info page. One user creates a group, and a second user opens
 * GroupInfoActivity for it. Before joining, the page must show the name, owner, one member, the
 * intro and a join label. Tapping join must add the user to the chat group, raise the server's
 * join_num to "2" and start the group chat. Reopening the page afterwards must offer 进入群聊 instead.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * See a group and join it: the chat group, then the server, then the group chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void joiningAddsTheUserToBothServersAndOpensTheChat() {
        GroupUsers.signUp();
        // The owner's nickname is read now, while the owner is still the current user; the signUp
        // below replaces them.
        String owner = UserManager.getInstance().getNickName();
        GroupUsers.Group group = GroupUsers.create("吉他社", "弹唱交流");
        GroupUsers.signUp();
        String me = UserManager.getInstance().getUserId();

        GroupInfoActivity screen = open(group.id);
        TextView apply = (TextView) screen.findViewById(R.id.tvApply);
        TextView name = (TextView) screen.findViewById(R.id.tvName);
        // Every field is filled from an asynchronous load, so the test waits for the name before
        // reading anything.
        Harness.waitUntil(() -> name.getText().length() > 0);
        assertEquals("加入群组", apply.getText().toString());
        assertEquals("吉他社", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        assertEquals("群主：" + owner, ((TextView) screen.findViewById(R.id.tvOwner)).getText().toString());
        assertEquals("1人", ((TextView) screen.findViewById(R.id.tvGroupNum)).getText().toString());
        assertEquals("弹唱交流", ((TextView) screen.findViewById(R.id.tvGroupDesc)).getText().toString());

        apply.performClick();
        Harness.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // For a group chat the userId extra holds the chat group id, and chatType is 2.
        assertEquals(group.hxId, chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertTrue(chat.getBooleanExtra("isUserFirstAddGroup", false));
        // The chat group must list the joining user's id, and the server count must become "2".
        assertTrue(EMClient.getInstance().groupManager().getGroup(group.hxId).getMembers().contains(me));
        assertEquals("2", GroupUsers.info(group.id).join_num);

        // a member gets the way into the chat instead
        GroupInfoActivity again = open(group.id);
        Harness.waitUntil(() -> "进入群聊".equals(((TextView) again.findViewById(R.id.tvApply)).getText().toString()));
    }

    /**
     * Puts groupId inside the intentBundle bundle, the form GroupInfoActivity reads, and builds
     * the activity through setup so it is resumed.
     */
    static GroupInfoActivity open(String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("intentBundle", bundle);
        return Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
    }
}
