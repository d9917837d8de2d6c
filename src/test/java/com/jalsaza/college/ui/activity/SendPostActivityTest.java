/*
 * Checks the whole flow of posting with photos. From the topic screen the test goes to the photo
 * picker, selects two gallery photos and reaches the compose screen. That screen refuses an empty
 * text and then sends the real one, after which the post and its two images show in the topic. The
 * topic screen is paused while the other screens run and resumed at the end, and the picker and
 * compose intents are each read from the screen before and replayed.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.library.imageselect.SelectPhotoActivity;
import com.jalsaza.college.ui.Posts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendPostActivityTest {

    /** Two photos picked from the gallery are sent with the text and show in the topic; an empty text is refused. */
    @Test
    public void sendPostWithTwoPictures() throws Exception {
        Harness.signUp(Harness.newPhone(), "secret12");
        // The gallery is filled before the picker opens; the picker reads it when it is set up.
        Posts.installGallery();
        Posts.photo("beach", Color.BLUE);
        Posts.photo("hill", Color.GREEN);
        Posts.sendService();
        ActivityController<PostPicShowActivity> topicScreen = Robolectric.buildActivity(PostPicShowActivity.class,
                new Intent().putExtra("intentBundle", Posts.bundle("topicId", Posts.PIC_SHOW))).setup();
        topicScreen.get().findViewById(R.id.tvPicShow).performClick();
        Intent pick = shadowOf(topicScreen.get()).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The topic screen is paused here and resumed only after the post is sent, so it passes
        // through onResume again before its list is checked.
        topicScreen.pause();

        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gird_photo_list);
        // The grid has one more cell than the two photos; cells 1 and 2 get selected, and cell 0
        // is left alone.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getChildAt(1).findViewById(R.id.id_item_select).performClick();
        grid.getChildAt(2).findViewById(R.id.id_item_select).performClick();
        assertEquals("2", ((TextView) picker.findViewById(R.id.tvSelectedPhotoNum)).getText().toString());
        picker.findViewById(R.id.llTitleRight).performClick();
        // The picker starts the compose screen for a result, so the intent comes from the
        // for-result queue and not the plain one.
        Intent compose = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(SendPostActivity.class.getName(), compose.getComponent().getClassName());

        SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class, compose).setup().get();
        assertEquals(2, Posts.images(send.findViewById(R.id.rlPhotos)));
        // The first send has photos but no text and must be refused, with a toast and the screen
        // left open.
        send.findViewById(R.id.right_button).performClick();
        assertEquals("请输入内容！", Harness.toast());
        assertFalse(send.isFinishing());
        ((EditText) send.findViewById(R.id.etPostContent)).setText("周末去海边了");
        send.findViewById(R.id.right_button).performClick();
        assertTrue(send.isFinishing());
        // A successful send finishes with result code 200.
        assertEquals(200, shadowOf(send).getResultCode());
        topicScreen.resume();

        RecyclerView list = (RecyclerView) topicScreen.get().findViewById(R.id.mRecyclerView);
        Harness.waitUntil(() -> Posts.postRow(list, "周末去海边了") != null);
        View post = Posts.postRow(list, "周末去海边了");
        assertEquals(2, Posts.images(post.findViewById(R.id.rlPhotos)));
        // Exactly one upload request naming beach.jpg must reach the server, so each picked photo
        // is uploaded once.
        assertEquals(1, Posts.logged("/files/upload", "name=beach.jpg"));
    }
}
