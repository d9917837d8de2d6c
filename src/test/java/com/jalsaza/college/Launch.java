/*
 * Drives the app from its manifest launcher activity for a fixed span of simulated time, keeping
 * every same-package screen it starts on a stack. Each 100 ms tick advances the main looper and
 * then does one of two things: it opens a newly started screen after saving and stopping the one
 * it covers, or, if the top screen is finishing, it saves it, destroys it and resumes the one
 * beneath. The last screen left on top is saved at the end.
 */
package com.jalsaza.college;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): runs the app the way its host does, from the launcher activity
 * in the manifest, against the replacement server; follows each activity the app starts and saves
 * each screen reached as a PNG (target/launch/NN-Name.png, or -Dlaunch.out).
 * Run: mvn -q test -Dtest=Launch [-Dlaunch.seconds=8]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    /**
     * The launch.out system property overrides the target/launch default.
     */
    private final File out = new File(System.getProperty("launch.out", "target/launch"));
    /**
     * Counter prefixed to each PNG name so the files sort in the order the screens were visited.
     */
    private int shot;
    /**
     * Uptime at launch; say() prints times relative to it.
     */
    private long start;

    @Test
    public void launch() throws Exception {
        Harness.startServer();
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        start = android.os.SystemClock.uptimeMillis();
        stack.push(open(intent));
        long seconds = Long.getLong("launch.seconds", 8);
        // The default of 8 seconds gives 80 ticks of 100 ms each; an emptied stack ends the loop
        // sooner.
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // lets the server's replies arrive
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ComponentName target = next.getComponent();
                // Only screens in the app's own package can be built here; anything else is logged
                // and left alone.
                if (target != null && app.getPackageName().equals(target.getPackageName())) {
                    save(stack.peek().get());
                    // A screen that already called finish() is not paused or stopped; it stays
                    // under the new one until that one closes.
                    if (!stack.peek().get().isFinishing()) {
                        stack.peek().pause().stop();
                    }
                    stack.push(open(next));
                } else {
                    say("not followed (another app): " + next);
                }
            }
            Activity top = stack.peek().get();
            // Popping waits for a tick with no new start, so a screen that finishes while starting
            // another is followed into the new one first.
            if (top.isFinishing() && next == null) {
                save(top);
                stack.pop().destroy();
                if (stack.isEmpty()) {
                    break;
                }
                // Brings the screen underneath back to the foreground, as returning to it would.
                stack.peek().restart().resume();
            }
        }
        if (!stack.isEmpty()) {
            save(stack.peek().get());
        }
        say("done");
    }

    private ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        say("start " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() runs create, start, post-create, resume and visible, so the screen is laid out
        // before any save draws it.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third save, taken of MainActivity, writes 03-MainActivity.png.
        File file = new File(out, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        say("saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private void say(String line) {
        // Shows seconds since launch with one decimal, right-aligned to five characters, so 1234
        // ms prints as "[launch   1.2s]".
        System.out.printf("[launch %5.1fs] %s%n", (android.os.SystemClock.uptimeMillis() - start) / 1000.0, line);
    }
}
