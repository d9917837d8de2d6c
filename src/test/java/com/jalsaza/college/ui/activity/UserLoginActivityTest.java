/*
 * Logs in with phone and password through the login screen. The account's registration progress
 * decides the next screen: a new account goes to the avatar step and a complete account to the
 * main screen. For a complete account, a background task also sends the device id to the server. A
 * login after a chat logout signs the chat client back in as the same user, so chat opens from a
 * user page. A wrong password resets the button, shows a toast and keeps no user.
 */
package com.jalsaza.college.ui.activity;

import android.provider.Settings;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.UserPrefs;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.ui.widget.circleButton.CircularProgressButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jalsaza.college.ui.activity.AccountSteps.follow;
import static com.jalsaza.college.ui.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log in with phone and password; the account's reg_step picks the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Before
    public void setUp() {
        AccountSteps.freshStart();
    }

    /**
     * Clears the saved user first so the screen starts logged out, then types and taps login
     * without waiting.
     */
    private static UserLoginActivity logIn(String phone, String password) {
        UserPrefs.saveUser(null);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.etAccount, phone);
        type(login, R.id.etPsw, password);
        login.findViewById(R.id.tvLogin).performClick();
        return login;
    }

    @Test
    public void routesANewAccountToTheAvatarStepAndACompleteOneToTheMainScreen() {
        String fresh = Harness.newPhone();
        Harness.signUp(fresh, AccountSteps.PASSWORD);
        UserLoginActivity login = logIn(fresh, AccountSteps.PASSWORD);
        Harness.waitUntil(() -> UserManager.getInstance().getCurrentUser() != null);
        // Waits a further 2500 before checking that the screen is finishing, since the user is set
        // before the screen moves on.
        AccountSteps.idle(2500);
        assertTrue(login.isFinishing());
        follow(login, UserCompleteOneActivity.class);

        // a complete account: main screen, and the background task hands the push id to the server
        Settings.Secure.putString(CollegeApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String complete = AccountSteps.completeAccount();
        login = logIn(complete, AccountSteps.PASSWORD);
        Harness.waitUntil(() -> UserManager.getInstance().getCurrentUser() != null);
        AccountSteps.idle(2500);
        follow(login, MainActivity.class);
        Harness.waitUntil(() -> Harness.serverLogged("/user-token-getui", "token=a1b2c3",
                "uid=" + UserManager.getInstance().getUserId()));
    }

    @Test
    public void aLoginAfterALogoutSignsTheChatIn() {
        UserInfoModel friend = People.user(People.name("聊友"));
        String phone = AccountSteps.completeAccount();
        // Logs the chat client out so that only the login below can sign it in again; the wait
        // then needs the chat user to equal the app's user id.
        EMClient.getInstance().logout(true);
        logIn(phone, AccountSteps.PASSWORD);
        Harness.waitUntil(() -> UserManager.getInstance().getCurrentUser() != null);
        String me = UserManager.getInstance().getUserId();
        Harness.waitUntil(() -> me.equals(EMClient.getInstance().getCurrentUser()));

        UserPageActivity page = People.openWithBundle(UserPageActivity.class, People.seeId(friend));
        page.findViewById(R.id.llChat).performClick();
        // With chat signed in, the chat button on a user page starts ChatActivity.
        assertEquals(ChatActivity.class.getName(), People.started(page).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        String phone = Harness.newPhone();
        Harness.signUp(phone, AccountSteps.PASSWORD);
        UserLoginActivity login = logIn(phone, "wrong-password");
        CircularProgressButton button = (CircularProgressButton) login.findViewById(R.id.tvLogin);
        // The button's progress returns to 0 once the refused request ends, and only then are the
        // toast and state checked.
        Harness.waitUntil(() -> button.getProgress() == 0);

        assertEquals("密码错误", AccountSteps.toastText());
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }
}
