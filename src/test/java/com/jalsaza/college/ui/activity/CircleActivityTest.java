/*
 * Runs the "my circle" screen end to end. The starting user binds university 1. A second, freshly
 * signed-up account visits and follows that user. The first user then logs back in and opens the
 * circle from the home tab. The header must show one fan and one visitor, and each link must start
 * the expected screen with the expected extras. The post helper blocks until the server answers,
 * so each server step finishes before the next one begins.
 */
package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.ui.CampusApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My circle from the home tab: my header with fans, likes and visitors, and its links.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleActivityTest {

    /**
     * Sends a one-entry parameter map through postWithUser, then polls until onSuccess stores the
     * reply. The reply body is never read, so the call only orders server side effects. Only
     * onSuccess is overridden, so the wait ends only on a successful reply.
     */
    private static void post(String url, String key, String value) {
        AtomicReference<String> reply = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        HttpRequestManager.getInstance().postWithUser(url, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                reply.set(json);
            }
        });
        Harness.waitUntil(() -> reply.get() != null);
    }

    /**
     * Casts the found view to TextView. A missing id gives null here, which is why the wait below
     * checks findViewById before calling this.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myCircleShowsMeAndLinksToFansLikesVisitorsMyPageAndSchool() {
        CampusApp.start();
        // The first user's id, phone and nickname are captured now, because signUp below makes
        // another account current. The asserts and the later logIn need these values.
        String me = UserManager.getInstance().getUserId();
        String phone = UserManager.getInstance().getPhone();
        String name = UserManager.getInstance().getNickname();
        post(ApiUrls.bindUniversityUrl, "university_id", "1");

        // another student looks at my page and follows me
        Harness.signUp(Harness.newPhone(), "secret12");
        // This visit is what the visitor counts of "1" below depend on.
        post(ApiUrls.userHomeV120Url, "seeid", me);
        AtomicReference<Boolean> followed = new AtomicReference<>();
        // The follow is what the fan count of "1" depends on. The wait below only checks that the
        // callback answered, not whether it answered true.
        ApiRequests.followUser(me, new BooleanCallback() {
            @Override
            public void onBoolean(boolean ok) {
                followed.set(ok);
            }
        });
        Harness.waitUntil(() -> followed.get() != null);

        // Logging back in makes the circle show the first user's own header rather than the
        // visitor's.
        Harness.logIn(phone, "secret12");

        MainActivity main = CampusApp.main();
        CampusApp.homeFunction(main, 0);
        CircleActivity circle = CampusApp.follow(CircleActivity.class);
        // Polls until the name view exists and shows the nickname as UiHelper.truncateTitle
        // shortens it, which means the profile data has arrived.
        Harness.waitUntil(() -> circle.findViewById(R.id.tvName) != null
                && text(circle, R.id.tvName).equals(UiHelper.truncateTitle(name)));
        // Waits for the server to receive the dynamics request for this uid with break_count=0 and
        // pagesize=30, so the screen's loading is done before the asserts run.
        Harness.waitForServer("POST /user-dynamicv120", "break_count=0", "pagesize=30", "uid=" + me);
        assertEquals("北京大学", text(circle, R.id.tvSchool));
        assertEquals("1", text(circle, R.id.tvFance));
        assertEquals("1", text(circle, R.id.tvVisitor));
        assertEquals(View.VISIBLE, circle.findViewById(R.id.llVisitoRoot).getVisibility());
        assertEquals("1", text(circle, R.id.tvVisitorNum));

        // The three counters open the same UserFansActivity, told apart by the int extra "type":
        // visitors give 2, fans 0 and likes 1. The default of -1 would show up if the extra were
        // missing.
        circle.findViewById(R.id.llVisitor).performClick();
        assertEquals(2, CampusApp.started(UserFansActivity.class).getIntExtra("type", -1));
        circle.findViewById(R.id.llFance).performClick();
        assertEquals(0, CampusApp.started(UserFansActivity.class).getIntExtra("type", -1));
        circle.findViewById(R.id.llGood).performClick();
        assertEquals(1, CampusApp.started(UserFansActivity.class).getIntExtra("type", -1));
        // My page passes the user's own id as seeId inside the bundle that CampusApp.bundle reads.
        circle.findViewById(R.id.tvMyPage).performClick();
        assertEquals(me, CampusApp.bundle(CampusApp.started(UserPageActivity.class)).getString("seeId"));
        // the school opens its forum topic
        circle.findViewById(R.id.tvSchool).performClick();
        Intent forum = CampusApp.started(CollegeBBSActivity.class);
        assertEquals("4", CampusApp.bundle(forum).getString("topicId"));
    }
}
