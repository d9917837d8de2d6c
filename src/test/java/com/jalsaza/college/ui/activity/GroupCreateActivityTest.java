/*
 * Walks group creation for a newly signed-up user. The class picker, opened with type 1, must
 * refuse to go on while no class is picked. Row 1 then leads to the create form, which refuses an
 * empty name. A named group must be stored on the server with type "2", the intro and this user as
 * master. It must also exist in the chat SDK's group manager under the same name. The result page
 * then opens the member picker, and picking two entries must grow the chat group to three members.
 */
package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.model.apimodel.GroupInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Create a group (class, name and intro, result page, invite).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void aGroupIsCreatedOnTheChatServerAndTheServer() {
        GroupUsers.signUp();
        Bundle type = new Bundle();
        type.putInt("type", 1);
        // Screens read their arguments from the "intentBundle" bundle extra, so the type goes
        // inside that bundle.
        Intent classes = new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class)
                .putExtra("intentBundle", type);
        GroupClassActivity classScreen = Robolectric.buildActivity(GroupClassActivity.class, classes).setup().get();
        RecyclerView rows = (RecyclerView) classScreen.findViewById(R.id.mRecyclerView);
        // The class rows are loaded asynchronously. The wait makes sure row 1 is bound before the
        // first click and before it is tapped.
        Harness.waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // no class picked yet: refused
        classScreen.getActionBars().getRightImage().performClick();
        assertEquals("请选择群分类！", ShadowToast.getTextOfLatestToast());
        // Picking row 1 is what makes the server store type "2", as asserted below.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        classScreen.getActionBars().getRightImage().performClick();

        // getNextStartedActivity removes the intent it returns, so the assertNull below sees only
        // activities the create form starts.
        Intent create = shadowOf(classScreen).getNextStartedActivity();
        assertEquals(GroupCreateActivity.class.getName(), create.getComponent().getClassName());
        GroupCreateActivity createScreen = Robolectric.buildActivity(GroupCreateActivity.class, create).setup().get();
        // no name: refused
        createScreen.getActionBars().getRightButton().performClick();
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(createScreen).getNextStartedActivity());
        ((EditText) createScreen.findViewById(R.id.etName)).setText("周末爬山");
        ((EditText) createScreen.findViewById(R.id.etDesc)).setText("每周六早上出发");
        createScreen.getActionBars().getRightButton().performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        Harness.waitUntil(() -> shadowOf(createScreen).peekNextStartedActivity() != null);

        Intent result = shadowOf(createScreen).getNextStartedActivity();
        String groupId = result.getBundleExtra("intentBundle").getString("groupId");
        GroupInfoModel.ResBean info = GroupUsers.info(groupId);
        assertEquals("周末爬山", info.name);
        assertEquals("每周六早上出发", info.desc);
        assertEquals("2", info.type);
        // The creating user must be the first entry of group_master.
        assertEquals(UserManager.getInstance().getUserId(), info.group_master.get(0).id);
        EMGroup chatGroup = EMClient.getInstance().groupManager().getGroup(info.hx_group_id);
        assertEquals("周末爬山", chatGroup.getGroupName());

        CreateResultActivity resultScreen = Robolectric.buildActivity(CreateResultActivity.class, result).setup().get();
        assertEquals("周末爬山", ((TextView) resultScreen.findViewById(R.id.tvGroupName)).getText().toString());
        resultScreen.findViewById(R.id.tvAddMember).performClick();
        Intent pick = shadowOf(resultScreen).getNextStartedActivity();
        AddMemberActivity members = Robolectric.buildActivity(AddMemberActivity.class, pick).setup().get();
        ListView list = (ListView) members.findViewById(R.id.list);
        // Entries 0 and 2 are picked. Robolectric does not pass results between separately built
        // activities, so the picker's result is handed to the result page with receiveResult.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        members.getActionBars().getRightButton().performClick();
        shadowOf(resultScreen).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        // The toast reports the number of picked entries, here 2.
        assertEquals("长度2", ShadowToast.getTextOfLatestToast());
        // the picked members are invited into the group's chat
        Harness.waitUntil(() -> chatGroup.getMembers().size() == 3);
    }
}
