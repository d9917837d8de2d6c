/*
 * Exercises ApiRequests and HttpRequestManager against a server that setUp starts before every
 * test, waiting on callbacks through AtomicReference holders. The login helper turns the
 * RegisterCallback into a blocking Boolean. With it, the tests compare the UserManager state left
 * by signing up with the state left by logging in again after UserPrefs.saveUser(null). The
 * offline test stores an online answer while another handle on the shared database stays open. It
 * then removes the active network and expects the same JSON back.
 */
package com.jalsaza.college.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.jalsaza.college.Harness;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.RegisterCallback;
import com.jalsaza.college.database.ApiCacheStore;
import com.jalsaza.college.db.CollegeDbHelper;
import com.jalsaza.college.model.apimodel.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The layer below the screens against the replacement server: register, log in, a refused
 * login, and the offline replay of cached answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    /**
     * Blocks until the RegisterCallback fires and returns its success flag; null goes in as the
     * third argument of ApiRequests.login.
     */
    private Boolean login(String mobile, String password) {
        // The reference starts null, so any non-null value is the sign that the callback has run;
        // an AtomicReference keeps the value visible if the callback runs on another thread.
        final AtomicReference<Boolean> result = new AtomicReference<>();
        ApiRequests.login(mobile, password, null, new RegisterCallback() {
            @Override
            public void onRegister(boolean success, UserInfoModel model) {
                result.set(success);
            }
        });
        Harness.waitUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        String phone = Harness.newPhone();
        UserInfoModel registered = Harness.signUp(phone, "secret12");
        assertEquals(registered.res.id, UserManager.getInstance().getUserId());
        assertEquals(phone, UserManager.getInstance().getPhone());

        UserPrefs.saveUser(null);
        // The password used by signUp must log in again, and afterwards UserManager must report
        // the registered id and a non-empty token.
        assertTrue(login(phone, "secret12"));
        assertEquals(registered.res.id, UserManager.getInstance().getUserId());
        assertFalse(UserManager.getInstance().getToken().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        String phone = Harness.newPhone();
        Harness.signUp(phone, "secret12");
        UserPrefs.saveUser(null);

        // A refused login yields false, the latest toast carries the server's message, and
        // UserManager is left with no current user.
        assertFalse(login(phone, "wrong-password"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    @Test
    public void offlineTheCachedAnswerIsReplayed() {
        Harness.signUp(Harness.newPhone(), "secret12");
        // another part of the app is using the shared database while answers are cached
        SQLiteDatabase inUse = CollegeDbHelper.getInstance().getWritableDatabase();
        final AtomicReference<String> online = new AtomicReference<>();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.userCenterUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                online.set(json);
            }
        });
        Harness.waitUntil(() -> online.get() != null);
        ApiCacheStore.getInstance().replaceContent(ApiUrls.replyListUrl, online.get());
        // The earlier handle must still be open after the cache write, so writing through
        // ApiCacheStore must not close the shared CollegeDbHelper database.
        assertTrue(inUse.isOpen());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the ConnectivityManager report no connection for the request
        // that follows.
        shadowOf(cm).setActiveNetworkInfo(null);
        final AtomicReference<String> offline = new AtomicReference<>();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.userCenterUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                offline.set(json);
            }
        });
        // There is no wait here: the offline answer has to be delivered inside postWithUser
        // itself, before this assertion runs.
        assertEquals(online.get(), offline.get());
    }
}
