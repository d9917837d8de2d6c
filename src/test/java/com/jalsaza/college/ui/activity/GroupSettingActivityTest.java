/*
 * Tests the owner's settings page. Name and intro are edited through GroupEditNameActivity, and
 * the class through GroupClassActivity. Each child's result is handed back by hand with code 200,
 * and the page's label is awaited after each change. The server's stored name, intro and type and
 * the chat group's name are then checked.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.model.apimodel.GroupInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner edits the group's name, intro and class.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void nameIntroAndClassAreEdited() {
        GroupUsers.signUp();
        GroupUsers.Group group = GroupUsers.create("动漫社", "二次元");
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.id);
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSettingActivity.class)
                        .putExtra("intentBundle", bundle)).setup().get();
        TextView name = (TextView) setting.findViewById(R.id.tvName);
        // Waits for the first load to show the current name, so the waits below compare against
        // loaded text.
        Harness.waitUntil(() -> "动漫社".equals(name.getText().toString()));

        // an empty name is refused
        edit(setting, R.id.rlName, "");
        assertEquals("群名称不能为空！", ShadowToast.getTextOfLatestToast());
        edit(setting, R.id.rlName, "动漫与游戏社");
        Harness.waitUntil(() -> "动漫与游戏社".equals(name.getText().toString()));
        edit(setting, R.id.rlDesc, "新番讨论，周末联机");
        TextView desc = (TextView) setting.findViewById(R.id.tvDesc);
        Harness.waitUntil(() -> "新番讨论，周末联机".equals(desc.getText().toString()));

        TextView type = (TextView) setting.findViewById(R.id.tvClass);
        // The class label is kept before the change, so the wait below can tell when the new class
        // name has arrived.
        String before = type.getText().toString();
        setting.findViewById(R.id.rlClass).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivity();
        GroupClassActivity classes = Robolectric.buildActivity(GroupClassActivity.class, pick).setup().get();
        RecyclerView rows = (RecyclerView) classes.findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> rows.findViewHolderForAdapterPosition(2) != null);
        // Picking row 2 is what makes the server store type "3", as asserted below.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        classes.getActionBars().getRightImage().performClick();
        // The picker's result goes to the settings page by hand with code 200, the same code edit
        // uses.
        shadowOf(setting).receiveResult(pick, 200, shadowOf(classes).getResultIntent());
        Harness.waitUntil(() -> !before.equals(type.getText().toString()));

        GroupInfoModel.ResBean info = GroupUsers.info(group.id);
        assertEquals("动漫与游戏社", info.name);
        assertEquals("新番讨论，周末联机", info.desc);
        assertEquals("3", info.type);
        // The shown class label must match the type_name the server returns.
        assertEquals(info.type_name, type.getText().toString());
        // A rename must reach the chat group too, not only the server record.
        assertEquals("动漫与游戏社", EMClient.getInstance().groupManager().getGroup(group.hxId).getGroupName());
    }

    /** Opens the edit page from the row, types the text and confirms it. */
    private static void edit(GroupSettingActivity setting, int row, String text) {
        // Takes the started editor intent, builds the editor, types the text and confirms it, then
        // passes the editor's result back with code 200. It does not wait, so each caller waits
        // for the label itself.
        setting.findViewById(row).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        GroupEditNameActivity editor = Robolectric.buildActivity(GroupEditNameActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.etText)).setText(text);
        editor.getActionBars().getRightImage().performClick();
        shadowOf(setting).receiveResult(intent, 200, shadowOf(editor).getResultIntent());
    }
}
