/*
 * Tests group search. Searching with an empty field must toast and start nothing. A keyword padded
 * with spaces must be trimmed before it is passed as searchKey. The result screen must then list
 * the one matching group with a member count of 1.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;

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
 * Search groups by a word of their name or intro; an empty search is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void aWordFindsTheGroupsThatHoldIt() {
        GroupUsers.signUp();
        GroupUsers.create("羽毛球小组", "每周三晚上打球");
        GroupUsers.create("读书会", "每月读一本书");

        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        search.findViewById(R.id.tvSearchGo).performClick();
        assertEquals("请输入查询的关键字", ShadowToast.getTextOfLatestToast());
        // With nothing started, getNextStartedActivity returns null.
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.etSearch)).setText(" 羽毛球 ");
        search.findViewById(R.id.tvSearchGo).performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals("羽毛球", result.getBundleExtra("intentBundle").getString("searchKey"));
        GroupSearchResultActivity found = Robolectric.buildActivity(GroupSearchResultActivity.class, result).setup().get();
        RecyclerView rows = (RecyclerView) found.findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Only 羽毛球小组 holds the word, so 读书会 must not be listed and the loaded groupList has size
        // 1.
        assertEquals(1, found.groupList.size());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("羽毛球小组", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("1人", ((TextView) row.findViewById(R.id.tvNum)).getText().toString());
    }
}
