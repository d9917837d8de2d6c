/*
 * Walks from the home screen to a school's handbook in ManualActivity and on to its street view.
 * CampusApp starts the screens, and Harness waits on asynchronous loads and server requests.
 * handbookOf picks a school by group and child position in the school list. The first test opens
 * school 0/0 and checks its text, its request and its map. The second opens 0/1, which has no
 * handbook.
 */
package com.jalsaza.college.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.ui.CampusApp;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The freshman handbook of a school picked from the list, and its street view.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualActivityTest {

    /** The handbook screen of the school picked from the home tab's handbook list. */
    private static ManualActivity handbookOf(MainActivity main, int group, int child) {
        CampusApp.homeFunction(main, 1);
        SelectedSchoolActivity schools = CampusApp.follow(SelectedSchoolActivity.class);
        ExpandableListView list = (ExpandableListView) schools.findViewById(R.id.mExpandableListView);
        // The list fills in after the screen opens; exactly four groups are expected before any
        // click.
        Harness.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        list.expandGroup(group);
        // performItemClick needs the flat position in the expanded list, so the child is packed
        // and converted after expandGroup; e.g. with group 0 expanded, child 1 sits at flat
        // position 2, below the header at 0 and child 0 at 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, flat, 0);
        return CampusApp.follow(ManualActivity.class);
    }

    @Test
    public void aSchoolsHandbookAndItsStreetView() {
        CampusApp.start();
        MainActivity main = CampusApp.main();
        ManualActivity manual = handbookOf(main, 0, 0);
        assertEquals("北京大学", ((TextView) manual.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = (WebView) manual.findViewById(R.id.webView);
        Harness.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("北京大学入学手册"));
        // The handbook must have been requested with university_id 1 and getintro 1.
        Harness.waitForServer("POST /news-ruxueshouce", "university_id=1", "getintro=1");

        // on mobile data the map asks first
        manual.findViewById(R.id.rlMapIcon).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Confirming the notice opens the map screen, whose street view must show the expected
        // text.
        notice.findViewById(R.id.tvSure).performClick();
        TencentMapActivity map = CampusApp.follow(TencentMapActivity.class);
        assertEquals("街景: 11011006120311115000",
                ((StreetViewPanoramaView) map.findViewById(R.id.mStreetViewPanoramaView)).getText().toString());

        // Destroying the handbook screen must destroy its WebView as well.
        manual.onDestroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void aSchoolWithoutAHandbookShowsTheEmptyPage() {
        CampusApp.start();
        ManualActivity manual = handbookOf(CampusApp.main(), 0, 1);
        View empty = manual.findViewById(R.id.ivEmptyLayout);
        // Without a handbook the empty layout becomes visible and a toast says so.
        Harness.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("该学校暂无入学手册", Harness.toast());
    }
}
