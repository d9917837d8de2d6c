/*
 * Checks the picture-show topic. One user posts a picture in it and a second user opens the topic.
 * The first test scores the post once, checks that a second score is refused, and opens the list
 * of scorers. The second test shares the post and then the topic, and uses the server's request
 * log to check that the post share is counted once.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.ui.Posts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A picture-show topic: scoring a post, who scored it, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class PostPicShowActivityTest {
    /**
     * A picture path sent with each picture post in this topic.
     */
    private static final String SEED_PICTURE = "/upload/seed-topic-3.png";

    /**
     * The topic list loads asynchronously, so this polls until a row with the given text appears
     * and then fetches that row again.
     */
    private static View shownPost(PostPicShowActivity topic, String content) {
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> Posts.postRow(list, content) != null);
        return Posts.postRow(list, content);
    }

    /** Another user scores a picture post once; the scorers' list then holds them. */
    @Test
    public void scoreOnceThenSeeWhoScored() {
        Harness.signUp(Harness.newPhone(), "secret12");
        String id = Posts.send(Posts.PIC_SHOW, "2", "新发型怎么样", "", SEED_PICTURE);
        String scorer = Harness.newPhone();
        // This second sign-up makes the scorer the acting user, so the score is not given by the
        // post's author.
        Harness.signUp(scorer, "secret12");
        Posts.sendService();
        PostPicShowActivity topic = Posts.topic(PostPicShowActivity.class, Posts.PIC_SHOW);
        View post = shownPost(topic, "新发型怎么样");
        ViewGroup scores = (ViewGroup) post.findViewById(R.id.llRootLayout);
        // The score buttons sit by position in llRootLayout, and child 4 is labelled "8".
        assertEquals("8", ((TextView) scores.getChildAt(4)).getText().toString());
        scores.getChildAt(4).performClick();
        Harness.waitUntil(() -> "打分成功".equals(Harness.toast()));
        // A picked score is redrawn in color_512000.
        assertEquals(topic.getResources().getColor(R.color.color_512000), ((TextView) scores.getChildAt(4)).getCurrentTextColor());
        // tvLeft001 counts scorers, so it reads 1 after the single score.
        assertEquals("1", ((TextView) post.findViewById(R.id.tvLeft001)).getText().toString());
        // user_score on the server is the score that the current user gave, here 8.
        assertEquals("8", Posts.post(id).res.user_score);

        scores.getChildAt(5).performClick();
        // This toast is checked right after the tap with no wait, and the log still holds a single
        // grade request, so the refusal happens without any request.
        assertEquals("您已经评分，无需重复评分！", Harness.toast());
        assertEquals(1, Posts.logged("/post-grade", "post_id=" + id));

        // Tapping the scorer count opens UserFansActivity with type 5.
        post.findViewById(R.id.tvLeft001).performClick();
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals(UserFansActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("type", 0));
        UserFansActivity scorers = Robolectric.buildActivity(UserFansActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) scorers.findViewById(R.id.rv_lists);
        Harness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The scorer's nickname, "新同学" with two phone digits, is shortened with "…".
        assertNotNull(Posts.text(Posts.row(list, 0), "新同学" + scorer.substring(7, 9) + "…"));
    }

    /** A post shared from its topic is counted once; sharing the topic after it counts no post. */
    @Test
    public void sharePostThenTopic() {
        Harness.signUp(Harness.newPhone(), "secret12");
        String id = Posts.send(Posts.PIC_SHOW, "2", "毕业照", "", SEED_PICTURE);
        Harness.signUp(Harness.newPhone(), "secret12");
        Posts.sendService();
        PostPicShowActivity topic = Posts.topic(PostPicShowActivity.class, Posts.PIC_SHOW);
        // tvRight003 shares this post; picking a target in the dialog sends the share request.
        shownPost(topic, "毕业照").findViewById(R.id.tvRight003).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_friend).performClick();
        Harness.waitUntil(() -> Posts.logged("/post-share", "post_id=" + id) == 1);
        assertEquals("分享成功", Harness.toast());

        // The toast count is saved so that the next wait needs a new toast and does not match the
        // earlier "分享成功".
        int toasts = ShadowToast.shownToastCount();
        // right_image shares the whole topic, which must not add a share request for this post's
        // id.
        topic.findViewById(R.id.right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sina).performClick();
        Harness.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("分享成功", Harness.toast());
        assertEquals(1, Posts.logged("/post-share", "post_id=" + id));
    }
}
