/*
 * Changes the phone number in two screens. The first checks the password, and the second sends an
 * SMS code to the new number and saves it. Setup gives every test a complete account whose phone
 * is kept for checking the first screen's label. A wrong password shows a toast and neither
 * finishes the screen nor starts the second one.
 */
package com.jalsaza.college.ui.activity;

import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;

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
import static org.junit.Assert.assertNull;

/**
 * Change the phone number: the password first, then the new number with its SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEditPhoneOneActivityTest {
    /**
     * The number of the complete account made in setup; the first screen must show it.
     */
    private String phone;

    @Before
    public void setUp() {
        AccountSteps.freshStart();
        phone = AccountSteps.completeAccount();
    }

    @Test
    public void changesThePhoneNumberWithTheCodeSentToTheNewOne() {
        UserEditPhoneOneActivity one = Robolectric.buildActivity(UserEditPhoneOneActivity.class).setup().get();
        assertEquals("原手机号：" + phone, ((TextView) one.findViewById(R.id.tvPhone)).getText().toString());
        type(one, R.id.etPsw, AccountSteps.PASSWORD);
        one.findViewById(R.id.tvSure).performClick();
        Harness.waitUntil(one::isFinishing);

        UserEditPhoneTwoActivity two = follow(one, UserEditPhoneTwoActivity.class);
        String newPhone = Harness.newPhone();
        type(two, R.id.etPhone, newPhone);
        two.findViewById(R.id.tvGetVeriCode).performClick();
        // The code button becomes selected once the code request has gone through, and only then
        // is a code read back for the new number.
        Harness.waitUntil(() -> two.findViewById(R.id.tvGetVeriCode).isSelected());
        type(two, R.id.etCode, Harness.smsCode(newPhone, "302"));
        two.findViewById(R.id.tvSure).performClick();
        Harness.waitUntil(two::isFinishing);

        assertEquals("修改成功", AccountSteps.toastText());
        assertEquals(newPhone, UserManager.getInstance().getPhone());
        // After the change the user still holds a non-empty token.
        assertFalse(UserManager.getInstance().getToken().isEmpty());
    }

    @Test
    public void aWrongPasswordStaysOnTheFirstStep() {
        UserEditPhoneOneActivity one = Robolectric.buildActivity(UserEditPhoneOneActivity.class).setup().get();
        type(one, R.id.etPsw, "not-my-password");
        one.findViewById(R.id.tvSure).performClick();
        // The toast appears only after the server has answered, so the test waits for it before
        // reading its text.
        Harness.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(one.isFinishing());
        // Nothing is started, so the flow does not advance to the second step.
        assertNull(org.robolectric.Shadows.shadowOf(one).getNextStartedActivity());
    }
}
