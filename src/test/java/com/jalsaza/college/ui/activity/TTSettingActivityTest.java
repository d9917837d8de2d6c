/*
 * Checks the matching settings screen. Setup starts the server, waits for the area table to fill
 * and signs a user up. Each setting is chosen by opening its picker screen and passing the
 * picker's result back by hand. A changed setting must be saved, marked as changed in the result
 * and shown again after reopening. Saving with no change must close the screen without a toast.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppSettings;
import com.jalsaza.college.Utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The matching settings (sex, age, area) are saved and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSettingActivityTest {

    @Before
    public void setUp() {
        Harness.startServer();
        // the app fills its area table at start
        CommonUtils.startSyncTask();
        // The area picker reads that table, so the test waits until the sync has set isDbAsynced.
        Harness.waitUntil(() -> AppSettings.getInstance().getBoolean("isDbAsynced", false));
        TTUsers.signUp();
    }

    private static TTSettingActivity open() {
        TTSettingActivity setting = Robolectric.buildActivity(TTSettingActivity.class).setup().get();
        // The screen loads its settings asynchronously, and the rows are only read once model is
        // set.
        Harness.waitUntil(() -> setting.model != null);
        return setting;
    }

    private static String text(TTSettingActivity setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    /** Opens the row's picker, taps its entry at position and hands the choice back. */
    private static void choose(TTSettingActivity setting, int rowId, int position) {
        // Robolectric does not pass results between activities built on their own, so the picker's
        // result code and intent are read and handed to the settings screen through receiveResult.
        setting.findViewById(rowId).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivity();
        TTSetting2Activity picker = Robolectric.buildActivity(TTSetting2Activity.class, pick).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.mRecyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        shadowOf(setting).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void sexAgeAndAreaAreSavedAndShownAgain() {
        TTSettingActivity setting = open();
        // With nothing saved yet, the rows show the defaults.
        assertEquals("无所谓", text(setting, R.id.tvGenderArrow));
        assertEquals("全国匹配", text(setting, R.id.tvAreaArrow));

        // Gender entry 0, age entry 2 and area entry 1 are chosen; the area label depends on the
        // area data, so only its ending is checked and the whole string is kept for comparing
        // later.
        choose(setting, R.id.rlGender, 0);
        choose(setting, R.id.rlAge, 2);
        choose(setting, R.id.rlArea, 1);
        String area = text(setting, R.id.tvAreaArrow);
        assertTrue(area.endsWith("的学校"));
        setting.findViewById(R.id.right_button).performClick();
        Harness.waitUntil(setting::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A change sets ttSettingChangeed to true in the result.
        assertTrue(shadowOf(setting).getResultIntent().getBooleanExtra("ttSettingChangeed", false));

        setting = open();
        assertEquals("和异性聊", text(setting, R.id.tvGenderArrow));
        assertEquals("同期", text(setting, R.id.tvAgeArrow));
        assertEquals(area, text(setting, R.id.tvAreaArrow));
    }

    @Test
    public void savingWithoutAChangeOnlyCloses() {
        TTSettingActivity setting = open();
        setting.findViewById(R.id.right_button).performClick();
        assertTrue(setting.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The default given here is true, so a false value means the extra was set to false, not
        // missing.
        assertFalse(shadowOf(setting).getResultIntent().getBooleanExtra("ttSettingChangeed", true));
    }
}
