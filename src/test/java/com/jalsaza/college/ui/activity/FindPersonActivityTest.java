package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * E6: finding people from "找人": fellow townsmen, and by name (a search that has no name is
 * refused).
 */
@RunWith(RobolectricTestRunner.class)
public class FindPersonActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    private static RecyclerView list(FindListActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.mRecyclerView);
    }

    private static String name(FindListActivity screen, int position) {
        return ((TextView) People.row(list(screen), position).findViewById(R.id.tvName)).getText().toString();
    }

    private static FindListActivity byName(String key) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("nameKey", key);
        return People.openWithBundle(FindListActivity.class, bundle);
    }

    @Test
    public void townsmenAndPeopleByName() {
        String city = String.valueOf(5000 + (int) (System.nanoTime() % 4000));
        String townsman = People.name("老乡");
        People.user(townsman, "2", city);
        People.user(People.name("我"), "2", city);

        FindPersonActivity find = Robolectric.buildActivity(FindPersonActivity.class).setup().get();
        find.findViewById(R.id.llLaoxiang).performClick();
        Intent next = People.started(find);
        assertEquals(FindListActivity.class.getName(), next.getComponent().getClassName());
        FindListActivity town = People.open(FindListActivity.class, next);
        assertEquals("同城老乡", town.getActionBars().getTitle());
        assertEquals(1, list(town).getAdapter().getItemCount());
        assertEquals(townsman, name(town, 0));

        FindListActivity found = byName(townsman);
        assertEquals("找人结果", found.getActionBars().getTitle());
        assertEquals(1, list(found).getAdapter().getItemCount());
        assertEquals(townsman, name(found, 0));
    }

    @Test
    public void aSearchWithoutANameIsRefused() {
        People.user(People.name("我"));
        FindListActivity found = byName("");
        assertEquals("请输入关键字", People.toast());
        assertEquals(0, list(found).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, found.findViewById(R.id.tv_no_dynamics).getVisibility());
        assertEquals("没有搜到任何用户", ((TextView) found.findViewById(R.id.tv_no_dynamics)).getText().toString());
    }
}
