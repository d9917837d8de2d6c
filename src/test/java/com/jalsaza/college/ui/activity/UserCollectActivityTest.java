/*
 * Checks the "my collection" list that opens from the me tab. Two news items are collected through
 * the request manager. The list is then opened and must show them newest first. The first row
 * opens a school handbook. The second row opens a detail screen for a result, where tapping the
 * star uncollects the item. Feeding that screen's result back to the list removes the row at once.
 */
package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.ui.CampusApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My collection, from the me tab; a news item uncollected on its page leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCollectActivityTest {

    /**
     * Posts one collect request at a time and waits for each success before sending the next, so
     * the server receives "3" before "7"; a request that never succeeds leaves its wait with
     * nothing to end it.
     */
    private static void collect(String... newsIds) {
        AtomicInteger done = new AtomicInteger();
        for (String id : newsIds) {
            Map<String, String> params = new HashMap<>();
            params.put("newsid", id);
            HttpRequestManager.getInstance().postWithUser(ApiUrls.collectNewsUrl, params, new BaseRequestCallback() {
                @Override
                public void onSuccess(String json) {
                    done.incrementAndGet();
                }
            });
            Harness.waitUntil(() -> done.get() == 1);
            // Resets the counter so that the next id's wait needs its own success.
            done.set(0);
        }
    }

    /**
     * Reads the title text of the row at this position.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) CampusApp.row(list, position).findViewById(R.id.tv_taste_title)).getText().toString();
    }

    @Test
    public void collectedItemsListedNewestFirstAndAnUncollectedOneLeaves() {
        CampusApp.start();
        collect("3", "7");
        MainActivity main = CampusApp.main();
        // The me tab's rows exist only after the tab is shown, hence the wait before clicking one.
        main.findViewById(R.id.tvTab3).performClick();
        Harness.waitUntil(() -> main.findViewById(R.id.ll_my_backups) != null);
        main.findViewById(R.id.ll_my_backups).performClick();
        UserCollectActivity collects = CampusApp.follow(UserCollectActivity.class);
        RecyclerView list = (RecyclerView) collects.findViewById(R.id.rv_collects);
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("北京大学入学手册", title(list, 0));
        assertEquals("食堂隐藏菜单大揭秘", title(list, 1));

        // the handbook opens its school's handbook
        CampusApp.clickRow(list, 0);
        // Clicking the first row starts ManualActivity with a bundle whose schoolId is "1".
        assertEquals("1", CampusApp.bundle(CampusApp.started(ManualActivity.class)).getString("schoolId"));

        CampusApp.clickRow(list, 1);
        // The second row starts its screen for a result; the request is kept so that the detail
        // screen can be built from its intent and its result fed back later.
        ShadowActivity.IntentForResult forResult = shadowOf(collects).getNextStartedActivityForResult();
        TasteDetailActivity detail = CampusApp.open(TasteDetailActivity.class, forResult.intent);
        View star = detail.findViewById(R.id.tag_first);
        // The star is selected once the detail screen has loaded the item as collected; clicking
        // it uncollects the item, which clears the selection.
        Harness.waitUntil(star::isSelected);
        star.performClick();
        Harness.waitUntil(() -> !star.isSelected());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The list handles the result with no wait: the assertion that follows already sees one
        // row.
        shadowOf(collects).receiveResult(forResult.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("北京大学入学手册", title(list, 0));
    }
}
