/*
 * Checks the card screen. Two users are made with one photo each, and the one signed in last sees
 * the other's card. A right swipe sends a like for the shown user, a left swipe sends a pass, and
 * once likes go both ways the match icon changes. openCards waits until the cards show, and swipe
 * clicks a button and then idles, so the server logs and views are stable when they are checked. A
 * signed-out user gets a refusal toast and no cards.
 */
package com.jalsaza.college.ui.activity;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.UserPrefs;
import com.jalsaza.college.library.tt.CardMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TT cards; a right swipe likes, a left swipe passes, right swipes both ways match.
 */
@RunWith(RobolectricTestRunner.class)
public class TTActivityTest {

    @Before
    public void setUp() {
        // Each test starts the local server, so its requests and logs begin empty.
        Harness.startServer();
    }

    /** The TT screen with its cards shown (they show 2 s after they arrive). */
    private static ActivityController<TTActivity> openCards() {
        // The cards appear some time after the screen opens, so the main looper is stepped 200 ms
        // at a time until the content is visible, then 500 ms more so it settles.
        ActivityController<TTActivity> controller = Robolectric.buildActivity(TTActivity.class).setup();
        TTActivity tt = controller.get();
        Harness.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return tt.findViewById(R.id.flTTContent).getVisibility() == View.VISIBLE;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    private static void swipe(TTActivity tt, int buttonId) {
        // One second of idling after the click lets the swipe animation and its request finish.
        tt.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static PopupWindow latestPopup() {
        // The latest popup is read from the application, so it is found whatever window showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void rightSwipesBothWaysMakeAMatch() {
        UserPrefs.setFlag(TTActivity.TT_WELCOME_KEY, true); // as on a new install
        // Two users are made, each with a one-photo album; the second stays signed in and sees the
        // first one's card.
        String a = TTUsers.signUp();
        String aId = UserManager.getInstance().getUserId();
        TTUsers.album(1);
        TTUsers.signUp();
        String bId = UserManager.getInstance().getUserId();
        TTUsers.album(1);

        TTActivity tt = openCards().get();
        PopupWindow tip = latestPopup();
        assertNotNull(tip);
        assertEquals(aId, tt.al.get(0).getUid());
        swipe(tt, R.id.right);
        // The like is logged with fuid for the user on the card and uid for the user swiping.
        Harness.waitForServer("POST /fpz-like fuid=" + aId + " uid=" + bId);

        TTUsers.logIn(a);
        ActivityController<TTActivity> controller = openCards();
        tt = controller.get();
        // Reopening must not create a new tip popup, so the latest one is still the first.
        assertSame("the tip shows once", tip, latestPopup());
        ImageView icon = (ImageView) tt.findViewById(R.id.ivMatchIcon);
        // Before the second like the match icon still shows its empty drawable.
        assertEquals(R.mipmap.icon_match_message_empty, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(bId, tt.al.get(0).getUid());
        swipe(tt, R.id.right);
        Harness.waitForServer("POST /fpz-like fuid=" + bId + " uid=" + aId);

        // Pause and resume make the screen check for matches again, and the icon then turns to the
        // one for an unread match.
        controller.pause().resume();
        Harness.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_match_message_have);
    }

    @Test
    public void aPassedCardDoesNotComeBack() {
        TTUsers.signUp();
        String cId = UserManager.getInstance().getUserId();
        TTUsers.album(1);
        TTUsers.signUp();
        String dId = UserManager.getInstance().getUserId();
        TTUsers.album(1);

        TTActivity tt = openCards().get();
        assertEquals(cId, tt.al.get(0).getUid());
        swipe(tt, R.id.left);
        // The pass is logged with the same fuid/uid order as a like.
        Harness.waitForServer("POST /fpz-pass fuid=" + cId + " uid=" + dId);

        // After the pass, reopening must not bring back the card of the first user.
        tt = openCards().get();
        for (CardMode card : tt.al) {
            assertFalse(cId.equals(card.getUid()));
        }
    }

    @Test
    public void aRefusedDeckLeavesTheScreenEmpty() {
        // With no saved user, the deck request is refused and the screen shows a toast and no
        // cards.
        UserPrefs.saveUser(null); // signed out: the server refuses
        TTActivity tt = openCards().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(tt.al.isEmpty());
    }
}
