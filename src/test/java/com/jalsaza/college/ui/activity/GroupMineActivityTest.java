/*
 * Tests the my-groups list for a user who joined one group and created another. The rows alternate
 * between a section header and a group row, with groups the user runs listed before groups the
 * user joined.
 */
package com.jalsaza.college.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * My groups, the ones I run first, then the ones I joined.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMineActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void managedAndJoinedGroupsAreListedApart() {
        GroupUsers.signUp();
        GroupUsers.Group theirs = GroupUsers.create("话剧社", "排练与演出");
        GroupUsers.signUp();
        GroupUsers.join(theirs);
        GroupUsers.create("考研互助", "一起上岸");

        GroupMineActivity mine = Robolectric.buildActivity(GroupMineActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) mine.findViewById(R.id.mRecyclerView);
        // Position 3 is the fourth and last expected row, so waiting for it means every row is
        // bound.
        Harness.waitUntil(() -> rows.findViewHolderForAdapterPosition(3) != null);
        // Each header carries its group count, such as 我管理的群1 for one managed group. Even
        // positions are headers read from groupLabel, and odd positions are group rows read from
        // tvName.
        String[] expected = {"我管理的群1", "考研互助", "我加入的群1", "话剧社"};
        for (int i = 0; i < expected.length; i++) {
            TextView text = (TextView) rows.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(i % 2 == 0 ? R.id.groupLabel : R.id.tvName);
            assertEquals(expected[i], text.getText().toString());
        }
    }
}
