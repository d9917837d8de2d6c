/*
 * Resets a forgotten password through the screen reached from login. A registered number receives
 * a code, the new password is saved, and a fresh login with it must restore that user. An
 * unregistered number gets a toast instead, and the code button stays unselected.
 */
package com.jalsaza.college.ui.activity;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalsaza.college.ui.activity.AccountSteps.follow;
import static com.jalsaza.college.ui.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Reset a forgotten password with an SMS code, then log in with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFindPswActivityTest {

    @Before
    public void setUp() {
        AccountSteps.freshStart();
    }

    /**
     * Clears the saved user before building the login screen, then follows its find-password link,
     * types the phone and asks for a code without waiting; each test waits for its own outcome.
     */
    private static UserFindPswActivity openFromLogin(String phone) {
        UserPrefs.saveUser(null);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tvFindPsw).performClick();
        UserFindPswActivity find = follow(login, UserFindPswActivity.class);
        type(find, R.id.etPhone, phone);
        find.findViewById(R.id.tvGetVeriCode).performClick();
        return find;
    }

    @Test
    public void resetsThePasswordAndTheNewOneLogsIn() {
        String phone = Harness.newPhone();
        Harness.signUp(phone, AccountSteps.PASSWORD);
        UserFindPswActivity find = openFromLogin(phone);
        // The button is selected only once the code has been sent, so the code can then be read
        // for this phone.
        Harness.waitUntil(() -> find.findViewById(R.id.tvGetVeriCode).isSelected());
        type(find, R.id.etCode, Harness.smsCode(phone, "303"));
        type(find, R.id.etPsw, "newpass99");
        find.findViewById(R.id.tvSure).performClick();
        Harness.waitUntil(find::isFinishing);
        assertEquals("密码修改成功，请重新登录", AccountSteps.toastText());

        // A new login screen, used to prove that the new password works for this phone.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.etAccount, phone);
        type(login, R.id.etPsw, "newpass99");
        login.findViewById(R.id.tvLogin).performClick();
        Harness.waitUntil(() -> UserManager.getInstance().getCurrentUser() != null);
        assertEquals(phone, UserManager.getInstance().getPhone());
    }

    @Test
    public void anUnknownNumberGetsNoCode() {
        UserFindPswActivity find = openFromLogin(Harness.newPhone());
        // For a number that was never signed up, the only feedback is this toast.
        Harness.waitUntil(() -> "该手机号未注册".equals(AccountSteps.toastText()));
        assertFalse(find.findViewById(R.id.tvGetVeriCode).isSelected());
        assertFalse(find.isFinishing());
    }
}
