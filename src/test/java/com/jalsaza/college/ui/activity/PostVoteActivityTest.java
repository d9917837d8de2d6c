/*
 * Checks the vote topic. The first test goes from the topic screen to the build screen, where a
 * vote with one option is refused and then a vote with three options is sent; the topic screen is
 * paused and resumed around that and must show the new post. The second test has a second user
 * vote once, checks the percentages, checks that a second tap sends nothing, and opens the list of
 * voters for each option.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.ui.Posts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A vote topic: building a vote post, voting in it once, and its results. */
@RunWith(RobolectricTestRunner.class)
public class PostVoteActivityTest {

    /**
     * The list fills asynchronously, so this polls until the row with the given text exists.
     */
    private static View shownPost(PostVoteActivity topic, String content) {
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> Posts.postRow(list, content) != null);
        return Posts.postRow(list, content);
    }

    private static void type(BuildVoteActivity build, int id, String text) {
        ((EditText) build.findViewById(id)).setText(text);
    }

    /** A vote post with three options is sent from the build screen and shows in its topic; one option is refused. */
    @Test
    public void buildVoteWithThreeOptions() {
        Harness.signUp(Harness.newPhone(), "secret12");
        Posts.sendService();
        // The controller is kept so that the topic screen can be paused and resumed as if the
        // build screen had opened over it.
        ActivityController<PostVoteActivity> topicScreen = Robolectric.buildActivity(PostVoteActivity.class,
                new Intent().putExtra("intentBundle", Posts.bundle("topicId", Posts.VOTE))).setup();
        topicScreen.get().findViewById(R.id.tvVote).performClick();
        // The build screen is started for a result, so it is read from the for-result queue.
        Intent intent = shadowOf(topicScreen.get()).getNextStartedActivityForResult().intent;
        assertEquals(BuildVoteActivity.class.getName(), intent.getComponent().getClassName());
        topicScreen.pause();

        BuildVoteActivity build = Robolectric.buildActivity(BuildVoteActivity.class, intent).setup().get();
        type(build, R.id.et_vote_content, "午饭吃什么");
        // The first option field is tapped before any text is typed into it.
        build.findViewById(R.id.tv_vote_edit01).performClick();
        type(build, R.id.et_vote_opt01, "米饭");
        // With only one option filled in, the send is refused with this toast and the build screen
        // stays open.
        build.findViewById(R.id.right_button).performClick();
        assertEquals("一个选项有啥好选的！还有没有民主精神？", Harness.toast());

        type(build, R.id.et_vote_opt02, "面条");
        // Tapping "add option" shows the third option's slot, fl_vote_3.
        build.findViewById(R.id.tv_vote_addopts).performClick();
        assertEquals(View.VISIBLE, build.findViewById(R.id.fl_vote_3).getVisibility());
        type(build, R.id.et_vote_opt03, "饺子");
        build.findViewById(R.id.right_button).performClick();
        assertTrue(build.isFinishing());
        // Resuming the topic screen lets it load the list again, which is where the new post shows
        // up.
        topicScreen.resume();

        View post = shownPost(topicScreen.get(), "午饭吃什么");
        assertEquals("饺子", ((TextView) post.findViewById(R.id.tv_vote_text03)).getText().toString());
        // The options are sent joined with "#", in the order they were typed.
        assertEquals(1, Posts.logged("/post-send", "item=米饭#面条#饺子"));
    }

    /** Another user votes once; the results and the voters' list show that vote. */
    @Test
    public void voteOnceThenSeeResultsAndVoters() {
        Harness.signUp(Harness.newPhone(), "secret12");
        String id = Posts.send(Posts.VOTE, "1", "考研还是工作", "考研#工作#出国", "");
        Harness.signUp(Harness.newPhone(), "secret12");
        Posts.sendService();
        PostVoteActivity topic = Posts.topic(PostVoteActivity.class, Posts.VOTE);
        View post = shownPost(topic, "考研还是工作");
        // Voting for the second option shows the results once the server answers: with a single
        // vote that is 100% for it and 0% for option one.
        post.findViewById(R.id.tv_vote_text02).performClick();
        TextView share = (TextView) post.findViewById(R.id.tv_vote_nums02);
        Harness.waitUntil(() -> share.getVisibility() == View.VISIBLE);
        assertEquals("100%", share.getText().toString());
        assertEquals("0%", ((TextView) post.findViewById(R.id.tv_vote_nums01)).getText().toString());
        assertEquals("1", ((TextView) post.findViewById(R.id.tvLeft001)).getText().toString());

        // A second tap, on another option, sends no request, and the server still holds item 1,
        // the zero-based index of "工作".
        post.findViewById(R.id.tv_vote_text01).performClick();
        assertEquals(1, Posts.logged("/post-vote", "post_id=" + id));
        assertEquals(1, Posts.post(id).res.user_item_num);

        // The voter count opens VoteCountActivity.
        post.findViewById(R.id.tvLeft001).performClick();
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals(VoteCountActivity.class.getName(), intent.getComponent().getClassName());
        VoteCountActivity count = Robolectric.buildActivity(VoteCountActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) count.findViewById(R.id.mRecyclerView);
        // The post has three options, but only one row is expected, for the option that got the
        // vote.
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View option = Posts.row(list, 0);
        assertEquals("工作", ((TextView) option.findViewById(R.id.tvOptTitle)).getText().toString());
        assertEquals("1人", ((TextView) option.findViewById(R.id.tvPersonTotal)).getText().toString());
        assertEquals(1, ((android.widget.GridView) option.findViewById(R.id.mMyGridView)).getAdapter().getCount());
    }
}
