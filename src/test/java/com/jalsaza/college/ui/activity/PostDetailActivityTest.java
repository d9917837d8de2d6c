/*
 * Checks the page for a single post. Each test has one user write a post through Posts.send and
 * then signs up a second user to read it. The page is opened with the post id in the
 * "intentBundle" extra, and the test waits for the list or for a toast. The tests cover the topic
 * title and bottom bar, liking once, chatting with the author, reporting a post with a reason, and
 * the author's delete, and each side effect is checked against the server's post data or its
 * request log.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.ui.Posts;
import com.jalsaza.college.ui.widget.PostVoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One post's page and what a reader does on a post: like, chat, report, share; and its author deleting it. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {
    /**
     * Both fields are set by postByAnother so that a test can later sign in as the author or check
     * whom a chat is for.
     */
    private String authorPhone;
    private String authorId;

    /** The author sends a post; then another user signs in. */
    private String postByAnother(String topic, String type, String content, String items) {
        authorPhone = Harness.newPhone();
        authorId = Harness.signUp(authorPhone, "secret12").res.id;
        String id = Posts.send(topic, type, content, items, "");
        // After this second sign-up the app acts as a reader, not as the author.
        Harness.signUp(Harness.newPhone(), "secret12");
        return id;
    }

    private static PostDetailActivity open(String postId) {
        Bundle bundle = new Bundle();
        bundle.putString("postId", postId);
        Intent intent = new Intent().putExtra("intentBundle", bundle);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.mRecyclerView);
        // A loaded post gives two list items, with the post at position 1; an unknown id gives a
        // toast instead, so either one ends the wait.
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == 2 || ShadowToast.shownToastCount() > 0);
        return detail;
    }

    private static View post(PostDetailActivity detail) {
        // Position 1 holds the post view, the one whose class is checked against the kind of post.
        return Posts.row((RecyclerView) detail.findViewById(R.id.mRecyclerView), 1);
    }

    /** The post shows in the view for its kind under its topic's title; the bottom bar opens the topic. */
    @Test
    public void showsThePostUnderItsTopic() {
        String id = postByAnother(Posts.VOTE, "1", "周末去哪儿", "爬山#看电影");
        PostDetailActivity detail = open(id);
        // The action bar title comes from the post's topic; the vote topic shows "你选哪个".
        assertEquals("你选哪个", detail.getActionBars().getTitle());
        View post = post(detail);
        assertTrue(post instanceof PostVoteView);
        assertEquals("周末去哪儿", ((TextView) post.findViewById(R.id.tvPostContent)).getText().toString());
        assertEquals("看电影", ((TextView) post.findViewById(R.id.tv_vote_text02)).getText().toString());

        // The bottom bar opens that topic's screen with its topicId.
        detail.findViewById(R.id.llBottom).performClick();
        Intent topic = shadowOf(detail).getNextStartedActivity();
        assertEquals(PostVoteActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(Posts.VOTE, topic.getBundleExtra("intentBundle").getString("topicId"));

        // No post has this id, so the page shows only a toast.
        open("999999");
        assertEquals("帖子不存在或已删除", ShadowToast.getTextOfLatestToast());
    }

    /** A like sends hearts up and counts once; a second like is refused. */
    @Test
    public void likeCountsOnce() {
        String id = postByAnother(Posts.NORMAL, "0", "操场的晚霞", "");
        PostDetailActivity detail = open(id);
        TextView like = (TextView) post(detail).findViewById(R.id.tvRight002);
        assertEquals("赞", like.getText().toString());
        like.performClick();
        // The heart view is added as soon as the like is tapped, before the server answers; the
        // count label only changes after the answer.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.mPeriscopeLayout)).getChildCount());
        Harness.waitUntil(() -> "1".equals(like.getText().toString()));
        // The server's own count confirms that the like was stored, not just drawn.
        assertEquals("1", Posts.post(id).res.praise_num);

        // A second tap must leave the count at 1 and show the refusal toast.
        like.performClick();
        Harness.waitUntil(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", like.getText().toString());
    }

    /** A reader can chat with the author; the author sees no chat on their own post. */
    @Test
    public void chatOpensWithTheAuthor() {
        String id = postByAnother(Posts.NORMAL, "0", "有人一起自习吗", "");
        PostDetailActivity detail = open(id);
        post(detail).findViewById(R.id.tvRight001).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(authorId, chat.getStringExtra("userId"));
        // The default nickname is "新同学" followed by the author's phone from its eighth character
        // on.
        assertEquals("新同学" + authorPhone.substring(7), chat.getStringExtra("nickname"));

        Posts.login(authorPhone);
        // When the author opens their own post, the chat button is GONE.
        assertEquals(View.GONE, post(open(id)).findViewById(R.id.tvRight001).getVisibility());
    }

    /** A reader's menu holds only "举报"; a reason picked on the report screen is sent. */
    @Test
    public void reportSendsTheChosenReason() {
        String id = postByAnother(Posts.NORMAL, "0", "低价出二手书，加我", "");
        PostDetailActivity detail = open(id);
        post(detail).findViewById(R.id.ivMoreOpt).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // A reader's menu has one item, which opens the report screen.
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The log check below shows that this button sends the reason "广告骚扰"; reply_id is empty
        // because a post is reported, not a reply.
        report.findViewById(R.id.tvReport002).performClick();
        Harness.waitUntil(report::isFinishing);
        assertEquals("举报成功！！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Posts.logged("/reply-report", "post_id=" + id + " reply_id= reason=广告骚扰"));
    }

    /** The author's menu also holds "删除", which removes the post and closes its page. */
    @Test
    public void authorDeletesOwnPost() {
        String id = postByAnother(Posts.NORMAL, "0", "发错了，删掉", "");
        Posts.login(authorPhone);
        PostDetailActivity detail = open(id);
        post(detail).findViewById(R.id.ivMoreOpt).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // The author's menu has two items, and index 1 is the delete.
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();
        Harness.waitUntil(detail::isFinishing);
        // After the delete the server reports the post's state as "0".
        assertEquals("0", Posts.post(id).state);
    }
}
