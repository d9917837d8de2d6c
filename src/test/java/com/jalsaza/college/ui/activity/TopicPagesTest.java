/*
 * Drives the home list, the picture-show topic and the school forum in Robolectric against real
 * server data. The test first creates two users whose picture-show posts are told apart by the
 * topic's third tab. It then adds 31 school posts, one more than a forum page. Each topic's start
 * intent comes from clicking its row in the home list, and that intent is then used to build the
 * next screen. open and contents both skip row 0 of a list, since post rows start at position 1.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.ui.Posts;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

    /** A topic opens on the screen for its kind; the third tab shows boys, then girls; the school forum pages by 30. */
    @Test
    public void topicsOpenByKindFilterBySexAndPage() {
        // Each signUp switches the app to a new account, so the profile and post that follow
        // belong to that account.
        Harness.signUp(Harness.newPhone(), "secret12");
        Posts.profile("小明", 1);
        Posts.send(Posts.PIC_SHOW, "2", "男生晒照", "", "");
        Harness.signUp(Harness.newPhone(), "secret12");
        Posts.profile("小红", 5);
        Posts.send(Posts.PIC_SHOW, "2", "女生晒照", "", "");
        // 31 posts, one more than the forum's page of 30, so loading more must add exactly one
        // row.
        for (int i = 0; i < 31; i++) {
            Posts.send(Posts.SCHOOL, "0", "校内消息" + i, "", "");
        }
        Harness.call(ApiUrls.bindUniversityUrl, "university_id", "1");
        Posts.sendService();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        // Topic rows arrive from the server later, so the test waits until the list has more than
        // four items before it looks for titles.
        Harness.waitUntil(() -> home.getAdapter().getItemCount() > 4);
        Intent school = open(main, home, "北京大学");
        assertEquals(CollegeBBSActivity.class.getName(), school.getComponent().getClassName());
        assertEquals(PostVoteActivity.class.getName(), open(main, home, "你选哪个").getComponent().getClassName());
        Intent picShow = open(main, home, "晒照大赛");
        assertEquals(PostPicShowActivity.class.getName(), picShow.getComponent().getClassName());

        // The topic screen is built from the captured intent so that it gets whatever extras the
        // home row put in it.
        PostPicShowActivity topic = Robolectric.buildActivity(PostPicShowActivity.class, picShow).setup().get();
        RecyclerView posts = (RecyclerView) topic.findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> contents(posts).contains("女生晒照"));
        assertEquals("晒照大赛", topic.getActionBars().getTitle());
        assertTrue(contents(posts).contains("男生晒照"));
        // The first tap on the third option keeps only the boy's post, and a second tap switches
        // to only the girl's post.
        topic.findViewById(R.id.llOpt3).performClick();
        Harness.waitUntil(() -> !contents(posts).contains("女生晒照"));
        assertTrue(contents(posts).contains("男生晒照"));
        topic.findViewById(R.id.llOpt3).performClick();
        Harness.waitUntil(() -> contents(posts).contains("女生晒照"));
        assertFalse(contents(posts).contains("男生晒照"));

        CollegeBBSActivity forum = Robolectric.buildActivity(CollegeBBSActivity.class, school).setup().get();
        RecyclerView forumPosts = (RecyclerView) forum.findViewById(R.id.mRecyclerView);
        // One leading non-post row plus the first page of 30 posts.
        Harness.waitUntil(() -> forumPosts.getAdapter().getItemCount() == 1 + 30);
        ((SwipeToLoadLayout) forum.findViewById(R.id.mRefreshLayout)).setLoadingMore(true);
        Harness.waitUntil(() -> forumPosts.getAdapter().getItemCount() == 1 + 31);
        // Index 30 of contents is the 31st and last post row; the first post sent is the one that
        // appears there.
        assertEquals("校内消息0", contents(forumPosts).get(30));
    }

    /**
     * Scans rows from position 1 for a tvName equal to the title, clicks it and returns the intent
     * that Robolectric recorded as started; if no row matches, the test fails.
     */
    private static Intent open(MainActivity main, RecyclerView home, String title) {
        for (int i = 1; i < home.getAdapter().getItemCount(); i++) {
            View row = Posts.row(home, i);
            if (title.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                row.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no topic " + title);
    }

    /** The texts of the listed posts, top down. */
    static List<String> contents(RecyclerView posts) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < posts.getAdapter().getItemCount(); i++) {
            out.add(((TextView) Posts.row(posts, i).findViewById(R.id.tvPostContent)).getText().toString());
        }
        return out;
    }
}
