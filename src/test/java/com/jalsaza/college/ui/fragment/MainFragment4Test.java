/*
 * Exercises the 我 tab, MainFragment4, for an account that AccountSteps completes before each test.
 * openMeTab builds a new MainActivity, presses tvTab3 and polls the fragment manager until a
 * MainFragment4 view shows a user id, storing the activity and view in the main and tab fields
 * that the tests then read. Tests open child screens with AccountSteps.follow, act on them, and
 * check the tab, UserManager, the server log kept by Harness, toasts, dialogs and log output. A
 * second call to openMeTab replaces both fields with a new screen.
 */
package com.jalsaza.college.ui.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.ui.activity.AboutActivity;
import com.jalsaza.college.ui.activity.AccountSteps;
import com.jalsaza.college.ui.activity.FeedbackActivity;
import com.jalsaza.college.ui.activity.MainActivity;
import com.jalsaza.college.ui.activity.UserCompleteOneActivity;
import com.jalsaza.college.ui.activity.UserGoldActivity;
import com.jalsaza.college.ui.activity.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.jalsaza.college.ui.activity.AccountSteps.follow;
import static com.jalsaza.college.ui.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" tab: avatar change, profile, sign-in and gold, logout, feedback,
 * about, clear cache, invite.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragment4Test {

    /**
     * Runs before each test, so every test starts from freshStart followed by completeAccount.
     */
    @Before
    public void setUp() {
        AccountSteps.freshStart();
        AccountSteps.completeAccount();
    }

    /**
     * Set only by openMeTab and holding the latest screen; a test that calls it twice reads the
     * second screen.
     */
    private MainActivity main;
    private View tab;

    /** The main screen with the "me" tab open, once it shows the user centre's answer. */
    private void openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared so the wait below cannot succeed on a view left from an earlier screen.
        tab = null;
        main.findViewById(R.id.tvTab3).performClick();
        Harness.waitUntil(() -> {
            // Every poll scans all fragments and keeps the last MainFragment4 found.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MainFragment4) {
                    tab = fragment.getView();
                }
            }
            // A view alone is not enough: it exists before the profile arrives, and an empty
            // tv_my_id keeps the wait going.
            return tab != null && text(tab, R.id.tv_my_id).length() > 0;
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the window's decor view, so the same id lookup works on child screens such as the
     * gold and feedback screens.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void showsTheProfileGoldAndSchool() {
        // The flag is set in the success callback; waiting on it means the school is bound before
        // the tab loads, so the tab can show it on its first load.
        final AtomicBoolean bound = new AtomicBoolean();
        Map<String, String> school = new HashMap<>();
        school.put("university_id", "1");
        HttpRequestManager.getInstance().postWithUser(ApiUrls.bindUniversityUrl, school, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                bound.set(true);
            }
        });
        Harness.waitUntil(bound::get);

        openMeTab();
        assertEquals("小面包", text(tab, R.id.tvName));
        // The id line is the prefix "面包ID ：" followed by the current user id.
        assertEquals("面包ID ：" + UserManager.getInstance().getUserId(), text(tab, R.id.tv_my_id));
        assertEquals("面包    0", text(tab, R.id.tvGold));
        assertEquals("北京大学", text(tab, R.id.tvSchool));
        assertEquals("北京大学", UserManager.getInstance().getUniversity().name);
        assertFalse(tab.findViewById(R.id.iv_my_sex).isSelected());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvSign).getVisibility());
    }

    @Test
    public void changesTheAvatarAndTheTabShowsTheNewOne() {
        openMeTab();
        // The old avatar is kept to prove the saved one differs.
        String before = UserManager.getInstance().getAvatar();
        tab.findViewById(R.id.mRoundedImageView).performClick();
        UserCompleteOneActivity edit = follow(main, UserCompleteOneActivity.class);
        AccountSteps.chooseAvatar(edit);
        edit.findViewById(R.id.right_button).performClick();
        // The edit screen finishing is the sign that the save went through.
        Harness.waitUntil(edit::isFinishing);

        String after = UserManager.getInstance().getAvatar();
        assertNotEquals(before, after);
        assertTrue(after.endsWith(".jpg"));
        // The upload is logged with is_edit=1 and the path from "/upload/" on, so an avatar ending
        // in "/upload/ab.jpg" logs "img=/upload/ab.jpg".
        assertTrue(Harness.serverLogged("/user-uploadavatar", "is_edit=1", "img=" + after.substring(after.indexOf("/upload/"))));
        // Editing from the tab returns to it instead of starting another screen.
        assertNull(shadowOf(edit).getNextStartedActivity());
        // the tab heard of the change and loads the new picture
        Harness.waitUntil(() -> Harness.serverLogged("GET /files" + after.substring(after.indexOf("/upload/"))));
    }

    @Test
    public void signsInOnceADayAndTheGoldScreenShowsTheReward() {
        openMeTab();
        View sign = tab.findViewById(R.id.tvSign);
        sign.performClick();
        // After a successful sign-in the button becomes INVISIBLE, not GONE.
        Harness.waitUntil(() -> sign.getVisibility() == View.INVISIBLE);
        assertEquals("面包+5", AccountSteps.toastText());

        // the next visit today offers no sign-in
        openMeTab();
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.tvSign).getVisibility());
        // The five gold shown match the "面包+5" toast from the sign-in.
        assertEquals("面包    5", text(tab, R.id.tvGold));

        tab.findViewById(R.id.tvGold).performClick();
        UserGoldActivity gold = follow(main, UserGoldActivity.class);
        // The gold screen loads its own balance, so the test waits for it to read 5.
        Harness.waitUntil(() -> "5".equals(text(gold, R.id.tv_gold_num)));
        assertEquals("已连续签到1天", text(gold, R.id.tv_desc_days));
        assertFalse(gold.findViewById(R.id.tv_day01_sign).isSelected());
    }

    @Test
    public void logsOutClearsTheUserAndReturnsToLogin() {
        // The chat login comes first so that logging out has a chat session to end.
        ChatManager.getInstance().loginWithStoredAccount(true);
        Harness.waitUntil(() -> EMClient.getInstance().isLoggedInBefore());
        openMeTab();
        tab.findViewById(R.id.tv_logout).performClick();
        Harness.waitUntil(() -> UserManager.getInstance().getCurrentUser() == null);
        // The main screen is checked only after 1100 ms of idling past the point where the user
        // was cleared.
        AccountSteps.idle(1100);

        assertTrue(main.isFinishing());
        follow(main, UserLoginActivity.class);
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        // After logout the token reads as an empty string, not null.
        assertEquals("", UserManager.getInstance().getToken());
    }

    @Test
    public void feedbackAboutClearCacheAndInvite() throws IOException {
        // A 4096-byte file in the cache directory makes the cache size nonzero, so the check
        // before clearing can fail only if the tab does not count it.
        Files.write(new File(CollegeApplication.getInstance().getCacheDir(), "page.tmp").toPath(), new byte[4096]);
        openMeTab();
        tab.findViewById(R.id.ll_feed_back).performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        type(feedback, R.id.etContent, "希望能按学校筛选帖子");
        feedback.findViewById(R.id.tvSend).performClick();
        ListView replies = (ListView) feedback.findViewById(R.id.lvReplies);
        // The sent text becomes the last reply in the list and the input box is emptied.
        assertEquals("希望能按学校筛选帖子", replies.getAdapter().getItem(replies.getAdapter().getCount() - 1));
        assertEquals("", text(feedback, R.id.etContent));

        tab.findViewById(R.id.ll_app_about).performClick();
        AboutActivity about = follow(main, AboutActivity.class);
        // Twenty-five presses on the version row are what make the "college" toast appear.
        for (int i = 0; i < 25; i++) {
            about.findViewById(R.id.ll_app_versin).performClick();
        }
        assertEquals("college", ShadowToast.getTextOfLatestToast());

        // The cache size must read something other than "0.0KB" before clearing, and exactly that
        // after.
        assertFalse("0.0KB".equals(text(tab, R.id.tv_cache_used)));
        tab.findViewById(R.id.ll_clear_cache).performClick();
        Harness.waitUntil(() -> "0.0KB".equals(text(tab, R.id.tv_cache_used)));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        tab.findViewById(R.id.ll_invite_frds).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.wechat_friend).performClick();
        // The share dialog closes as soon as an item is picked, before the share result arrives.
        assertFalse(share.isShowing());
        Harness.waitUntil(() -> "分享成功".equals(AccountSteps.toastText()));
        boolean linked = false;
        // The share is checked through the "ShareAction" log tag: one entry must name WEIXIN and
        // contain shareDownPageUrl, and |= keeps linked true once any entry matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            linked |= item.msg.contains("WEIXIN") && item.msg.contains(ApiUrls.shareDownPageUrl);
        }
        assertTrue(linked);
    }
}
