/*
 * Registers through the screen opened from login, using phone, password and an SMS code. A correct
 * code stores the user at reg_step "1" and starts the first profile step. A wrong code shows the
 * server's message and leaves the screen open with no user. The code button stays selected.
 */
package com.jalsaza.college.ui.activity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register with phone, password and the SMS code from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    @Before
    public void setUp() {
        AccountSteps.freshStart();
    }

    /**
     * Opens registration from the login screen, types phone and password, asks for a code and
     * waits until the code button is selected, so callers can read the code at once.
     */
    private static UserRegisterActivity openFromLogin(String phone) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        UserRegisterActivity register = follow(login, UserRegisterActivity.class);
        type(register, R.id.etPhone, phone);
        type(register, R.id.etPsw, AccountSteps.PASSWORD);
        register.findViewById(R.id.tvGetVeriCode).performClick();
        Harness.waitUntil(() -> register.findViewById(R.id.tvGetVeriCode).isSelected());
        return register;
    }

    @Test
    public void registersWithTheSmsCodeAndGoesToTheFirstProfileStep() {
        String phone = Harness.newPhone();
        UserRegisterActivity register = openFromLogin(phone);
        // The real code sent to this phone.
        type(register, R.id.etCode, Harness.smsCode(phone, "301"));
        register.findViewById(R.id.tvSure).performClick();
        Harness.waitUntil(register::isFinishing);

        assertEquals(phone, UserManager.getInstance().getPhone());
        // A new registration stands at reg_step "1", and the next screen is the first profile
        // step.
        assertEquals("1", UserManager.getInstance().getCurrentUser().reg_step);
        assertEquals(UserCompleteOneActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        String phone = Harness.newPhone();
        UserRegisterActivity register = openFromLogin(phone);
        String code = Harness.smsCode(phone, "301");
        // Picks a code that surely differs from the real one: if the real code is "000000" it
        // types "111111", and otherwise "000000".
        type(register, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.tvSure).performClick();
        // tvSure is enabled again once the refused request ends, which is when the toast is there
        // to read.
        Harness.waitUntil(() -> register.findViewById(R.id.tvSure).isEnabled());

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertNull(UserManager.getInstance().getCurrentUser());
        // The earlier code request still counts, so the code button stays selected.
        assertTrue(register.findViewById(R.id.tvGetVeriCode).isSelected());
    }
}
