/*
 * Checks subscribing to a news channel and removing it again. From the news tab the test opens the
 * subscribe screen and subscribes to the first channel in the column list. That must mark channel
 * 10101 as selected in the local category table. On the my-subscriptions tab a plain tap on the
 * chip does nothing; after a long press turns on delete mode, a tap removes it, clears the table
 * flag and posts the removal to the server.
 */
package com.jalsaza.college.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.database.NewsCategoryDao;
import com.jalsaza.college.model.commonmodel.CategoryBean;
import com.jalsaza.college.ui.CampusApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Subscribing to a news channel from the news tab, and removing it under my subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    /**
     * Scans every category row and returns the flag of the first row with the id; an id with no
     * row fails the test with an AssertionError instead of counting as unselected.
     */
    private static boolean selectedInTable(int id) {
        for (CategoryBean bean : NewsCategoryDao.getInstance().getAll()) {
            if (bean.id == id) {
                return bean.isSelect;
            }
        }
        throw new AssertionError("no channel " + id);
    }

    @Test
    public void subscribeAChannelThenRemoveItFromMySubscriptions() {
        CampusApp.start();
        MainActivity main = CampusApp.main();
        main.findViewById(R.id.tvTab1).performClick();
        Harness.waitUntil(() -> main.findViewById(R.id.vp_contents) != null);
        ((View) main.findViewById(R.id.vp_contents).getParent()).findViewById(R.id.right_image).performClick();
        SubscribeActivity subscribe = CampusApp.follow(SubscribeActivity.class);

        // 专业 → 工学 → 计算机, 电子信息
        RecyclerView columns = (RecyclerView) subscribe.findViewById(R.id.rv_subject);
        // The wait is for exactly two rows, so the check on row 0 does not run against a list that
        // is still loading.
        Harness.waitUntil(() -> columns.getAdapter() != null && columns.getAdapter().getItemCount() == 2);
        View row = CampusApp.row(columns, 0);
        assertEquals("计算机", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        View toggle = row.findViewById(R.id.img_hasselect);
        toggle.performClick();
        // Row 0 is looked up again on each poll, so the toggle's new state is read from the row
        // currently on screen.
        Harness.waitUntil(() -> CampusApp.row(columns, 0).findViewById(R.id.img_hasselect).isSelected());
        assertEquals("订阅成功", Harness.toast());
        assertTrue(selectedInTable(10101));

        // This switches to the my-subscriptions tab; its list is built only after the switch,
        // hence the wait for it.
        subscribe.findViewById(R.id.tv_subscript_02).performClick();
        Harness.waitUntil(() -> subscribe.findViewById(R.id.lv_mysubs) != null);
        ListView mine = (ListView) subscribe.findViewById(R.id.lv_mysubs);
        Harness.waitUntil(() -> mine.getChildCount() == 1);
        View group = mine.getChildAt(0);
        assertEquals("工学", ((TextView) group.findViewById(R.id.tv_sub_parent_name)).getText().toString());
        ViewGroup chips = (ViewGroup) group.findViewById(R.id.flow_content);
        assertEquals(1, chips.getChildCount());

        // a tap removes only in delete mode, which a long press turns on
        chips.getChildAt(0).performClick();
        // A request shows the screen's dialog, so a dialog that is not showing means the plain tap
        // sent nothing.
        assertFalse("no request", subscribe.getDialog().isShowing());
        chips.getChildAt(0).performLongClick();
        // The long press rebuilds the list, so the chip is fetched again before the tap that
        // removes it.
        Harness.waitUntil(() -> mine.getChildCount() == 1);
        ((ViewGroup) mine.getChildAt(0).findViewById(R.id.flow_content)).getChildAt(0).performClick();
        // The no-data view turns visible once the last subscription is removed.
        Harness.waitUntil(() -> subscribe.findViewById(R.id.tv_no_datas).getVisibility() == View.VISIBLE);
        assertEquals("已取消订阅", Harness.toast());
        assertFalse(selectedInTable(10101));
        Harness.waitForServer("POST /news-removeategory", "cate_id=10101");
    }
}
