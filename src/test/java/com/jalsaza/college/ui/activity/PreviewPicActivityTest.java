/*
 * Checks the picture preview end to end with Robolectric. A post with two picture paths is sent,
 * and its topic is opened under a second account. Tapping the post's second thumbnail starts the
 * preview. The preview then has to follow the pager in its title, and a long press on a picture
 * has to add one file to the save directory. Each step waits on the one before it, so the order of
 * the steps is fixed.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.ui.Posts;
import com.jalsaza.college.ui.widget.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewPicActivityTest {

    /** A post's picture opens the preview at it; swiping moves on; a long press saves the shown picture. */
    @Test
    public void viewSwipeAndSavePictures() {
        // The two-picture post goes out under this first account; the account made next is the one
        // that opens the topic.
        Harness.signUp(Harness.newPhone(), "secret12");
        Posts.send(Posts.NORMAL, "0", "两张风景", "", "/upload/seed-topic-1.png#/upload/seed-topic-2.png");
        Harness.signUp(Harness.newPhone(), "secret12");
        Posts.sendService();
        TopicDetailActivity topic = Posts.topic(TopicDetailActivity.class, Posts.NORMAL);
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> Posts.postRow(list, "两张风景") != null);
        ((ViewGroup) Posts.postRow(list, "两张风景").findViewById(R.id.rlPhotos)).getChildAt(1).performClick();
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals(PreviewPicActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is replayed into a real activity, so the preview gets the same extras
        // the tap produced.
        PreviewPicActivity preview = Robolectric.buildActivity(PreviewPicActivity.class, intent).setup().get();
        TextView title = preview.getActionBars().getTitleView();
        assertEquals("2/2", title.getText().toString());
        MyViewPager pager = (MyViewPager) preview.findViewById(R.id.vpCommunityPic);
        pager.setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());

        File dir = new File(StorageUtils.getMianbaoDirPath());
        // The count is taken before saving; a directory that does not exist yet lists null, which
        // counts as 0.
        int saved = dir.list() == null ? 0 : dir.list().length;
        View picture = pager.getChildAt(0);
        // The long press only works once the picture view has its touch listener, which it gets
        // after loading.
        Harness.waitUntil(() -> shadowOf(picture).getOnTouchListener() != null);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so idling the main looper for a second lets
        // the long-press timeout fire and open the save dialog.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSavaPic).performClick();
        Harness.waitUntil(() -> Harness.toast() != null && Harness.toast().startsWith("下载成功"));
        assertEquals(saved + 1, dir.list().length);
    }
}
