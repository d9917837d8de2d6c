package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalsaza.college.Harness;
import com.jalsaza.college.Utils.UserPrefs;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the account tests share: typing, following the screen a tap opens, and the server's log.
 */
final class AccountSteps {
    static final String PASSWORD = "secret12";

    private AccountSteps() {
    }

    /** A fresh start: the server up and no user stored on the phone. */
    static void freshStart() {
        Harness.startServer();
        UserPrefs.saveUser(null);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the last tap started, which must be of the given class; built and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Whether a line of the server's log contains all the parts. */
    static boolean serverLogged(String... parts) {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("college.serverLog")), StandardCharsets.UTF_8)) {
                boolean all = true;
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
