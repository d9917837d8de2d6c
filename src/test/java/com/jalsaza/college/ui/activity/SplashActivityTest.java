/*
 * Checks the splash screen's timing and where it leads. Before each test the account state is
 * reset by freshStart. A complete account must lead to the main screen only after the countdown
 * ends. Closing the screen during the countdown must start nothing, and with no account the skip
 * button leads to login.
 */
package com.jalsaza.college.ui.activity;

import com.jalsaza.college.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.jalsaza.college.ui.activity.AccountSteps.follow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the day's visit is reported, then a complete account goes to the main screen and
 * anyone else to login.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Every test starts from the same reset account state, so one test's sign-in does not
        // carry into the next.
        AccountSteps.freshStart();
    }

    @Test
    public void aCompleteAccountGoesToTheMainScreenAfterTheCountdown() {
        AccountSteps.completeAccount();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The visit report goes out first; the countdown is timed only after the server has logged
        // it.
        Harness.waitUntil(() -> Harness.serverLogged("GET /user-daylogin"));
        // The screen must still be open after 2000 ms and finishing after 2500, so the switch
        // happens between those two points.
        AccountSteps.idle(2000);
        assertFalse(splash.isFinishing());
        AccountSteps.idle(500);
        assertTrue(splash.isFinishing());
        follow(splash, MainActivity.class);
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        AccountSteps.completeAccount();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        AccountSteps.idle(1000);
        // The screen is destroyed one second in, and idling two more seconds carries past the
        // countdown; no activity may start afterwards.
        controller.pause().stop().destroy();
        AccountSteps.idle(2000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withNoAccountSkipGoesToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no account the skip tap leads straight to login.
        splash.findViewById(com.jalsaza.college.R.id.tvSkip).performClick();
        follow(splash, UserLoginActivity.class);
    }
}
