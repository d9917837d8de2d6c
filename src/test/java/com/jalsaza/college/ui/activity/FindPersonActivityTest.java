/*
 * Tests the 找人 hub against a server started before each test. A tap on a hub row must start the
 * expected activity, and the test then builds that activity itself from the captured intent. One
 * test seeds two users in a new city, checks the 同城老乡 list, and checks the name search, including
 * the refusal of an empty query. The other test follows a user and checks the saved-contact list
 * and what its row starts. People supplies the users, the rows and the started intents.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.model.apimodel.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Finding people from "找人": fellow townsmen, by name (a search without a name is refused),
 * and the contacts I saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPersonActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    /**
     * Reads the tvName text of the row at the given adapter position, which People.row looks up.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) People.row(list, position).findViewById(R.id.tvName)).getText().toString();
    }

    /** Taps a row of 找人 and opens the screen it starts. */
    private static Intent tap(FindPersonActivity find, int id, Class<?> expected) {
        // Asserts the started component's class name before returning the intent, so a wrong
        // target fails here rather than when the next screen is built.
        find.findViewById(id).performClick();
        Intent next = People.started(find);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void townsmenAndPeopleByName() {
        // The city code comes from the clock, so each run likely gets a city no earlier user lives
        // in. For example, a remainder of 123 gives city "5123".
        String city = String.valueOf(5000 + (int) (System.nanoTime() % 4000));
        String townsman = People.name("乡");
        People.user(townsman, "2", city);
        // The list below must hold exactly one entry, the townsman. So the user created second,
        // who shares the city, is not listed among its own townsmen.
        People.user(People.name("我"), "2", city);
        FindPersonActivity find = Robolectric.buildActivity(FindPersonActivity.class).setup().get();

        FindListActivity town = People.open(FindListActivity.class, tap(find, R.id.llLaoxiang, FindListActivity.class));
        assertEquals("同城老乡", town.getActionBars().getTitle());
        RecyclerView list = (RecyclerView) town.findViewById(R.id.mRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(townsman, name(list, 0));

        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class,
                tap(find, R.id.tvSearch, GroupSearchActivity.class)).setup().get();
        // Searching with the field empty must show the prompt toast and start nothing.
        search.findViewById(R.id.tvSearchGo).performClick();
        assertEquals("请输入查询的关键字", Harness.toast());
        assertNull(People.started(search));
        ((EditText) search.findViewById(R.id.etSearch)).setText(townsman);
        search.findViewById(R.id.tvSearchGo).performClick();
        FindListActivity found = People.open(FindListActivity.class, People.started(search));
        assertEquals("找人结果", found.getActionBars().getTitle());
        list = (RecyclerView) found.findViewById(R.id.mRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(townsman, name(list, 0));
    }

    @Test
    public void theContactsISaved() {
        String contact = People.name("友");
        UserInfoModel other = People.user(contact);
        People.user(People.name("我"));
        final AtomicReference<Boolean> followed = new AtomicReference<>();
        // followed::set is used as the BooleanCallback. The assertTrue below requires the follow
        // to have succeeded before the contacts are read.
        ApiRequests.followUser(other.res.id, followed::set);
        Harness.waitUntil(() -> followed.get() != null);
        assertTrue(followed.get());

        FindPersonActivity find = Robolectric.buildActivity(FindPersonActivity.class).setup().get();
        MBContactsActivity contacts = People.open(MBContactsActivity.class, tap(find, R.id.llLianxiren, MBContactsActivity.class));
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rv_lists);
        // The contact list holds exactly the one followed user.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(contact, ((TextView) People.row(list, 0).findViewById(R.id.tv_username)).getText().toString());
        People.row(list, 0).performClick();
        // A contact row tap passes that user's id as seeId inside intentBundle.
        assertEquals(other.res.id, People.started(contacts).getBundleExtra("intentBundle").getString("seeId"));
    }
}
