/*
 * Lists public groups for a user who has joined none. Two groups made by another user must appear
 * newest first, with name, intro and a member count of 1. Tapping the first row must start
 * GroupInfoActivity for that group. The search link must start GroupSearchActivity.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browse the public groups; a group not joined opens its info page, a joined one its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void publicGroupsAreListedNewestFirst() {
        GroupUsers.signUp();
        GroupUsers.Group climbing = GroupUsers.create("登山社", "周末一起爬山");
        GroupUsers.Group chess = GroupUsers.create("象棋社", "楚河汉界");
        GroupUsers.signUp();

        GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        // Reads the activity's groupList field directly. The wait passes once at least both
        // created groups have loaded.
        Harness.waitUntil(() -> screen.groupList.size() >= 2);
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.mRecyclerView);
        // Data loading and row binding happen separately, so the test also waits until the
        // RecyclerView has bound row 1.
        Harness.waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The chess group was created last, so newest first puts it at position 0.
        assertEquals("象棋社", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("楚河汉界", ((TextView) first.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals("1人", ((TextView) first.findViewById(R.id.tvNum)).getText().toString());
        assertEquals("登山社", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tvName)).getText().toString());

        first.performClick();
        // This call removes the info intent, so the search click below is checked against its own
        // intent.
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(chess.id, info.getBundleExtra("intentBundle").getString("groupId"));

        screen.findViewById(R.id.tvSearch).performClick();
        assertEquals(GroupSearchActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
