/*
 * Binds the user's school from the me tab through two popup pickers, one for province and one for
 * school. Each province loads its schools, which the test waits for through the load dialog.
 * Picking a new province clears the chosen school. Binding sends the school's id to the server and
 * starts the school page. After that, the me tab row opens the page directly.
 */
package com.jalsaza.college.ui.activity;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.ui.CampusApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding my school from the me tab, with the province and school pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class VeriSchoolActivityTest {

    /** Picks the row with this text in the popup list that just opened. */
    private static void pick(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (text.contentEquals(row.getText())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the popup");
    }

    private static int rows() {
        // Counts the rows of the popup list that was opened last.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((ListView) popup.getContentView()).getAdapter().getCount();
    }

    @Test
    public void pickProvinceAndSchoolThenBind() {
        CampusApp.start();
        MainActivity main = CampusApp.main();
        main.findViewById(R.id.tvTab3).performClick();
        Harness.waitUntil(() -> main.findViewById(R.id.ll_school_auth) != null);
        main.findViewById(R.id.ll_school_auth).performClick();
        VeriSchoolActivity veri = CampusApp.follow(VeriSchoolActivity.class);
        TextView area = (TextView) veri.findViewById(R.id.tv_select_area);
        TextView school = (TextView) veri.findViewById(R.id.tv_select_school);

        area.performClick();
        pick("北京市");
        // The schools for the province load while the load dialog shows, so the school picker is
        // opened only after it closes.
        Harness.waitUntil(() -> !veri.isLoadDialogShow());
        school.performClick();
        // Beijing has two schools to pick from, and Hubei, further down, has one.
        assertEquals(2, rows());
        pick("北京大学");
        assertEquals("北京大学", school.getText().toString());

        // another province drops the school picked in the first
        area.performClick();
        pick("湖北省");
        assertEquals("湖北省", area.getText().toString());
        // Changing the province resets the school label to "请选择".
        assertEquals("请选择", school.getText().toString());
        Harness.waitUntil(() -> !veri.isLoadDialogShow());
        school.performClick();
        assertEquals(1, rows());
        pick("武汉大学");

        veri.findViewById(R.id.tvSure).performClick();
        Harness.waitUntil(veri::isFinishing);
        assertEquals("绑定成功", Harness.toast());
        // The bind request must reach the server with university_id=4, the id sent for 武汉大学.
        Harness.waitForServer("POST /user-binduniversity", "university_id=4");
        assertEquals("武汉大学", CampusApp.started(Veri2SchoolActivity.class).getStringExtra("schoolName"));

        // the me tab now opens the bound school's page
        main.findViewById(R.id.ll_school_auth).performClick();
        assertEquals("武汉大学", CampusApp.started(Veri2SchoolActivity.class).getStringExtra("schoolName"));
    }
}
