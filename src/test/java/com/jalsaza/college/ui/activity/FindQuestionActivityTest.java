/*
 * Runs the quiz screen. The first layout is shown at start. Tapping go switches to the second
 * layout and the 搜索中 title. The test then polls until the screen starts FindResultActivity and
 * finishes itself. The result screen is built from that intent, and its keep button must open a
 * chat whose userId extra is "20101".
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.view.View;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The quiz: start, a few seconds of searching, the result, and on to a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FindQuestionActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    @Test
    public void theQuizSearchesThenOffersAChat() {
        People.user(People.name("答题"));
        FindQuestionActivity quiz = Robolectric.buildActivity(FindQuestionActivity.class).setup().get();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.llLayoutOne).getVisibility());
        quiz.findViewById(R.id.tvGo).performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.llLayoutTwo).getVisibility());
        assertEquals("搜索中", quiz.getActionBars().getTitle());

        final AtomicReference<Intent> result = new AtomicReference<>();
        // Keeps each polled intent in the reference, so the intent that ended the wait can be
        // checked after the loop.
        Harness.waitUntil(() -> {
            result.set(People.started(quiz));
            return result.get() != null;
        });
        assertEquals(FindResultActivity.class.getName(), result.get().getComponent().getClassName());
        // The quiz screen must finish itself once it hands over to the result screen.
        assertTrue(quiz.isFinishing());

        FindResultActivity found = Robolectric.buildActivity(FindResultActivity.class, result.get()).setup().get();
        // People.openChat clicks tvKeep and returns the intent it starts; that intent carries the
        // chat partner as the userId extra.
        Intent chat = People.openChat(found, found.findViewById(R.id.tvKeep));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("20101", chat.getStringExtra("userId"));
    }
}
