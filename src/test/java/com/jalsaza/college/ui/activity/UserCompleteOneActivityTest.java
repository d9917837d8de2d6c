/*
 * Walks the profile steps that follow sign-up, in Robolectric, against the server. Setup signs up
 * a new account and fills the area table, which the area dialog reads. The first test chains the
 * steps with follow: the avatar upload, then nickname, sex tag, area and year, then interests, and
 * finally the main screen. It checks the stored user after each step. The second test checks two
 * refusals: a nickname containing a symbol and a survey with nothing picked.
 */
package com.jalsaza.college.ui.activity;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.config.AppConfig;
import com.jalsaza.college.database.CityDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.jalsaza.college.ui.activity.AccountSteps.follow;
import static com.jalsaza.college.ui.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The profile steps after registering: avatar, base info, interests, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCompleteOneActivityTest {

    /**
     * Each test starts from a cleared state with a newly signed-up account.
     */
    @Before
    public void setUp() {
        AccountSteps.freshStart();
        Harness.signUp(Harness.newPhone(), AccountSteps.PASSWORD);
        // the app fills its area table at start
        CommonUtils.startSyncTask();
        // The start-up sync fills the city table in the background, and the area picker needs it,
        // so setup waits until cities exist.
        Harness.waitUntil(() -> CityDao.getInstance().hasCities());
    }

    @Test
    public void avatarBaseInfoAndInterestsLeadToTheMainScreen() {
        UserCompleteOneActivity one = Robolectric.buildActivity(UserCompleteOneActivity.class).setup().get();
        AccountSteps.chooseAvatar(one);
        // Saving the avatar finishes the screen only after the upload, and the stored avatar must
        // then be a URL under the OSS upload path.
        one.findViewById(R.id.right_button).performClick();
        Harness.waitUntil(one::isFinishing);
        assertTrue(UserManager.getInstance().getAvatar().startsWith(AppConfig.ossUrl + "/upload/"));

        UserCompleteTwoActivity two = follow(one, UserCompleteTwoActivity.class);
        type(two, R.id.etUserName, "小面包");
        GridView tags = (GridView) two.findViewById(R.id.gv_sexs);
        // The tag at position 4 is the one that later reads back as sex_tag "5".
        tags.performItemClick(null, 4, 4);
        two.findViewById(R.id.tv_choose_area).performClick();
        // Confirms the area dialog without changing its preselected area.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        two.findViewById(R.id.tv_choose_years).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(21).performClick();
        assertEquals("2016", ((TextView) two.findViewById(R.id.tv_choose_years)).getText().toString());
        two.findViewById(R.id.right_button).performClick();
        // Saving opens a confirmation dialog, and the step finishes only after its tvSure is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        Harness.waitUntil(two::isFinishing);
        assertEquals("小面包", UserManager.getInstance().getNickname());
        assertEquals("5", UserManager.getInstance().getCurrentUser().sex_tag);

        ExamenActivity examen = follow(two, ExamenActivity.class);
        GridView interests = (GridView) examen.findViewById(R.id.gvTagList);
        // Interest tags load from the server, so the test waits for more than one before it picks
        // the tag at position 1.
        Harness.waitUntil(() -> interests.getAdapter() != null && interests.getAdapter().getCount() > 1);
        interests.performItemClick(null, 1, 1);
        examen.findViewById(R.id.right_button).performClick();
        Harness.waitUntil(examen::isFinishing);
        // After interests are saved, reg_step reads "4" and the next screen is the main screen.
        assertEquals("4", UserManager.getInstance().getCurrentUser().reg_step);
        follow(examen, MainActivity.class);
    }

    @Test
    public void aNicknameWithSymbolsAndAnEmptySurveyAreStopped() {
        UserCompleteTwoActivity two = Robolectric.buildActivity(UserCompleteTwoActivity.class).setup().get();
        // The '#' makes saving fail: the nickname field shows an error, which is checked below.
        type(two, R.id.etUserName, "面包#1");
        ((GridView) two.findViewById(R.id.gv_sexs)).performItemClick(null, 0, 0);
        two.findViewById(R.id.tv_choose_area).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        two.findViewById(R.id.right_button).performClick();
        assertEquals("昵称只能包含中英文数字", ((EditText) two.findViewById(R.id.etUserName)).getError().toString());

        ExamenActivity examen = Robolectric.buildActivity(ExamenActivity.class).setup().get();
        // Saving with no interest picked shows an alert and leaves the screen open.
        examen.findViewById(R.id.right_button).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("三无人员是悲哀的", ((TextView) alert.findViewById(R.id.sweet_content)).getText().toString());
        assertFalse(examen.isFinishing());
    }
}
