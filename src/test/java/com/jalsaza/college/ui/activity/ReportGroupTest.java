/*
 * Checks group reports in ReportActivity. pick builds the screen with type 1, the group id and a
 * reported user id, which may be empty, inside intentBundle, then clicks one reason view. report
 * also waits for the screen to finish, which happens once the server has taken the report. The
 * second test points the report address at a port where nothing answers. It expects the screen to
 * stay open with an error toast.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Report a group, or a member of it, with one of the listed reasons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportGroupTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void aGroupAndAMemberAreReported() {
        GroupUsers.signUp();
        String owner = UserManager.getInstance().getUserId();
        GroupUsers.Group group = GroupUsers.create("二手交易", "闲置转让");
        // A second user signs up, so the reports are made by someone other than the owner.
        GroupUsers.signUp();

        // An empty reported user id reports the group itself; tvReport002 must send the reason
        // checked in the server log below.
        report(group.id, "", R.id.tvReport002);
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
        Harness.waitForServer("POST /group-report", "group_id=" + group.id, "reason=广告骚扰");
        // Passing the owner's id turns it into a report on that member, sent as reported_user_id
        // together with the group id.
        report(group.id, owner, R.id.tvReport001);
        Harness.waitForServer("POST /group-report", "group_id=" + group.id, "reported_user_id=" + owner, "reason=色情低俗");
    }

    @Test
    public void aReportThatCannotBeSentLeavesThePageOpenToTryAgain() {
        GroupUsers.signUp();
        GroupUsers.Group group = GroupUsers.create("失物招领", "捡到请联系");
        // groupReportUrl is a static field, so it is put back in finally and later tests get the
        // usual address even when an assertion fails.
        String url = ApiUrls.groupReportUrl;
        ApiUrls.groupReportUrl = "http://127.0.0.1:1/group-report"; // nothing answers there
        try {
            ReportActivity report = pick(group.id, "", R.id.tvReport002);
            // The load dialog hiding marks the end of the failed request.
            Harness.waitUntil(() -> !report.isLoadDialogShow());
            assertEquals("网络请求失败！！！！", ShadowToast.getTextOfLatestToast());
            // On failure the page stays open, so the user can pick another reason.
            assertFalse(report.isFinishing());
        } finally {
            ApiUrls.groupReportUrl = url;
        }
    }

    /** Picks a reason on the report page, which closes once the server has taken it. */
    private static void report(String groupId, String userId, int reason) {
        ReportActivity report = pick(groupId, userId, reason);
        Harness.waitUntil(report::isFinishing);
    }

    /**
     * Returns without waiting, so each caller decides what to wait for.
     */
    private static ReportActivity pick(String groupId, String userId, int reason) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("groupId", groupId);
        bundle.putString("reported_user_id", userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("intentBundle", bundle);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        report.findViewById(reason).performClick();
        return report;
    }
}
