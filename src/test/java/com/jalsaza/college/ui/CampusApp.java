package com.jalsaza.college.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppSettings;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.ui.activity.MainActivity;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campus and news tests' way into the app: a signed-up user with the bundled tables filled
 * (as the splash screen does), the main screen, and following the screens it starts.
 */
public final class CampusApp {

    private CampusApp() {
    }

    /** A new user that the app holds, with the area, school and channel tables filled. */
    public static UserInfoModel start() {
        Harness.startServer();
        // Sync is skipped once the flag is set in AppSettings.
        if (!AppSettings.getInstance().getBoolean("isDbAsynced", false)) {
            CommonUtils.startSyncTask();
            // Waits for the flag that the sync task sets.
            Harness.waitUntil(() -> AppSettings.getInstance().getBoolean("isDbAsynced", false));
        }
        // Password "secret12" is the one Posts.login signs in with.
        return Harness.signUp(Harness.newPhone(), "secret12");
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses the home tab's function icon at this position (server order: circle, handbook, news, mall). */
    public static void homeFunction(MainActivity main, int index) {
        ViewGroup icons = (ViewGroup) main.findViewById(R.id.mHomeFunctionView).findViewById(R.id.llChilContent);
        // The icons arrive from the server, so this waits until the index exists.
        Harness.waitUntil(() -> icons.getChildCount() > index);
        icons.getChildAt(index).performClick();
    }

    /** The screen the app started last, which must be of this class. */
    public static Intent started(Class<? extends Activity> cls) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The started screen of this class, opened. */
    public static <T extends Activity> T follow(Class<T> cls) {
        return open(cls, started(cls));
    }

    /** The bundle a screen was started with (AppUtils.startActivityWithBundle). */
    public static android.os.Bundle bundle(Intent intent) {
        // The key "intentBundle" is the same one Posts.topic writes.
        return intent.getBundleExtra("intentBundle");
    }

    /** Clicks the row at this adapter position once the list shows it. */
    public static void clickRow(RecyclerView list, int position) {
        // Holders exist only for rows that are laid out, so this waits until this row is.
        Harness.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The row view at this adapter position once the list shows it. */
    public static View row(RecyclerView list, int position) {
        Harness.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
