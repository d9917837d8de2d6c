/*
 * Checks the screen that lists what other users did to the signed-in user's posts. One user writes
 * a vote post and a picture post, and a second user then votes on one and scores the other through
 * direct requests. The test switches back to the first user, opens the screen, and checks the row
 * texts, their order and the tap that leads to the post page.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.model.apimodel.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The votes and scores others gave my posts ("面包统计局").
 */
@RunWith(RobolectricTestRunner.class)
public class MrMBCountActivityTest {

    @Before
    public void setUp() {
        // Every request and every screen load in these tests goes to this server, so it must be
        // running before each test.
        Harness.startServer();
    }

    /**
     * People.row lays the list out first; it returns null for a position with no bound row, and
     * this line would then throw.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) People.row(list, position).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void votesAndScoresOnMyPosts() {
        UserInfoModel me = People.user(People.name("我"));
        String vote = People.post("1", "吃什么", "米饭#面条", "");
        String show = People.post("2", "我的照片", "", "/upload/show.jpg");
        // Signing up makes the app act as the new user, so the two calls below come from 路人 and
        // not from 我.
        People.user(People.name("路人"));
        // With items "米饭#面条", the later assertion expects "投了：面条", so inum "1" picks the second
        // item.
        People.call(ApiUrls.postVoteUrl, "post_id", vote, "inum", "1");
        People.call(ApiUrls.postGradeUrl, "post_id", show, "score", "8");

        People.as(me);
        MrMBCountActivity stats = People.open(MrMBCountActivity.class, new Intent());
        RecyclerView list = (RecyclerView) stats.findViewById(R.id.mRecyclerView);
        // The score was given after the vote, yet the assertions expect it in row 0 and the vote
        // in row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("打了：[8分]", title(list, 0));
        assertEquals("投了：面条", title(list, 1));
        assertEquals("吃什么", ((TextView) People.row(list, 1).findViewById(R.id.tvContent)).getText().toString());

        // Only the vote row is tapped; it must open the post page for the vote post's id.
        People.row(list, 1).performClick();
        Intent post = People.started(stats);
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(vote, post.getBundleExtra("intentBundle").getString("postId"));
    }
}
