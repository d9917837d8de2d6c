/*
 * Drives the home tab of MainActivity under Robolectric after signing up a new account through
 * Harness. Each test waits for server data to fill the topic list, the function row or the banner,
 * then clicks views and reads the Intent the activity tried to start from its shadow. Posting
 * through Posts and forcing a refresh checks the new-post badge and how it clears, clicking each
 * entry checks where it leads, and the 我 tab check shows that sharing the app gives a toast but
 * records no post-share call. Each test signs up and builds its own activity.
 */
package com.jalsaza.college.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.jalsaza.college.ui.Posts;
import com.jalsaza.college.ui.activity.MainActivity;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.ui.activity.CircleActivity;
import com.jalsaza.college.ui.activity.CreditActivity;
import com.jalsaza.college.ui.activity.SelectedSchoolActivity;
import com.jalsaza.college.ui.activity.TasteDetailActivity;
import com.jalsaza.college.ui.activity.TopicDetailActivity;
import com.jalsaza.college.ui.activity.VeriSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragment1Test {

    /** The home tab lists the topics with banners and functions, and badges a topic's new posts until it is opened. */
    @Test
    public void homeShowsTopicsAndBadgesNewPosts() {
        // Signing up comes before the activity is built, so the screen starts with a logged-in
        // user whose id later tests read from UserManager.
        Harness.signUp(Harness.newPhone(), "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        // More than one item means there is a row at position 1, which the test reads as the first
        // topic.
        Harness.waitUntil(() -> list.getAdapter().getItemCount() > 1);

        // One child in llVpPoint and four in llChilContent; the second test relies on the same
        // four function views and clicks them by index.
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.llVpPoint)).getChildCount());
        assertEquals(4, ((LinearLayout) main.findViewById(R.id.llChilContent)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llBindRoot).getVisibility());
        View row = Posts.row(list, 1);
        assertEquals("校园杂谈", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The count text is kept before posting so the last assertion can parse its number and
        // expect it to be one higher.
        String before = ((TextView) row.findViewById(R.id.tvNum)).getText().toString();

        // The post goes to Posts.NORMAL, the topic of row 1 as the Intent check below confirms,
        // and the forced refresh makes that row show the badge text instead of the plain count.
        Posts.send(Posts.NORMAL, "0", "今天食堂有新菜", "", "");
        ((SwipeToLoadLayout) main.findViewById(R.id.mRefreshLayout)).setRefreshing(true);
        // The row is looked up again on every poll because the RecyclerView may bind position 1 to
        // a different view after the refresh.
        Harness.waitUntil(() -> ((TextView) Posts.row(list, 1).findViewById(R.id.tvNum)).getText().toString().equals("1动态更新"));

        Posts.row(list, 1).performClick();
        // Robolectric records the Intent instead of launching the screen, and
        // getNextStartedActivity removes it from the record.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The topic id is carried inside a bundle extra named "intentBundle", not as a top-level
        // extra.
        assertEquals(Posts.NORMAL, opened.getBundleExtra("intentBundle").getString("topicId"));
        assertNotNull(before);
        // Opening the topic replaces the badge with the updated count, so "12动态" read before
        // posting must now read "13动态".
        assertEquals((Integer.parseInt(before.replace("动态", "")) + 1) + "动态",
                ((TextView) Posts.row(list, 1).findViewById(R.id.tvNum)).getText().toString());
    }

    /** Each function icon, the banner and the school card open their own screen. */
    @Test
    public void functionsBannerAndSchoolCardRouteByIdAndRedirectType() {
        Harness.signUp(Harness.newPhone(), "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout functions = (LinearLayout) main.findViewById(R.id.llChilContent);
        // The icons are indexed with getChildAt below, so all four must exist before any click.
        Harness.waitUntil(() -> functions.getChildCount() == 4);

        // Indices 0, 1 and 3 start activities. Index 2 starts none and only selects tvTab1, so it
        // is clicked last without opened, whose null Intent would fail on getComponent.
        assertEquals(CircleActivity.class.getName(), opened(main, functions.getChildAt(0)).getComponent().getClassName());
        assertEquals(SelectedSchoolActivity.class.getName(), opened(main, functions.getChildAt(1)).getComponent().getClassName());
        Intent mall = opened(main, functions.getChildAt(3));
        assertEquals(CreditActivity.class.getName(), mall.getComponent().getClassName());
        // The mall URL must carry the current user's id as a uid parameter.
        assertTrue(mall.getStringExtra("url").contains("uid=" + UserManager.getInstance().getUserId()));
        // The first banner page uses the same "intentBundle" extra as topic rows, here with
        // topicId "4".
        Intent banner = opened(main, ((ViewPager) main.findViewById(R.id.mViewPager)).getChildAt(0));
        assertEquals(TasteDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("4", banner.getBundleExtra("intentBundle").getString("topicId"));
        assertEquals(VeriSchoolActivity.class.getName(), opened(main, main.findViewById(R.id.tvFire)).getComponent().getClassName());

        functions.getChildAt(2).performClick();
        assertTrue(main.findViewById(R.id.tvTab1).isSelected());
    }

    /**
     * Clicks the view and takes the Intent it started; if the click started nothing the result is
     * null.
     */
    private static Intent opened(MainActivity main, View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The app itself is shared from the 我 tab; that share is no post share. */
    @Test
    public void shareTheApp() {
        Harness.signUp(Harness.newPhone(), "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The invite row only exists once the 我 tab's view is inflated, hence the wait for
        // findViewById to stop returning null.
        main.findViewById(R.id.tvTab3).performClick();
        Harness.waitUntil(() -> main.findViewById(R.id.ll_invite_frds) != null);
        // The count taken before the share lets the wait end only on a toast raised by this share.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.ll_invite_frds).performClick();
        // The share sheet is the latest dialog shown, and its wechat_circle item starts the share.
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_circle).performClick();
        Harness.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("分享成功", Harness.toast());
        // No /post-share request with this user's uid shows that sharing the app does not count as
        // sharing a post.
        assertEquals(0, Posts.logged("/post-share", "uid=" + UserManager.getInstance().getUserId()));
    }
}
