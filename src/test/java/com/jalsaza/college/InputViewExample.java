/*
 * Builds one screen holding an EditText, an InputView bound to it and an InputViewTT. It drives
 * both views by clicking their buttons and emoji cells, prints every listener call, and finally
 * draws the window into a PNG file. After each click it sleeps and then runs the main looper, so
 * that panels opened by delayed or threaded work appear before the next step.
 */
package com.jalsaza.college;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalsaza.inputviewlibrary.EmojiSpanHelper;
import com.jalsaza.inputviewlibrary.InputView;
import com.jalsaza.inputviewlibrary.InputViewClickListener;
import com.jalsaza.inputviewlibrary.InputViewTT;
import com.jalsaza.inputviewlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example of the input-view library (not a test): InputView under the caller's own EditText and
 * InputViewTT on one screen; types, picks an emoji from each panel, a reward and send on
 * InputViewTT, prints what the listeners receive and saves target/inputview-example.png.
 * Run: mvn -q test -Dtest=InputViewExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class InputViewExample {

    @Test
    public void example() throws Exception {
        // setup() takes the activity through create, start and resume, so its window exists before
        // content is set.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Display width in pixels; with the 360dp xhdpi config it is 720.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);

        // InputView has no text field of its own: the caller gives it one and appends the emoji.
        final EditText field = new EditText(activity);
        field.setHint("说点什么…");
        InputView inputView = new InputView(activity);
        inputView.setScreenWidth(width);
        inputView.setEditView(field);
        // Only InputView's listener gets the field; InputViewTT's gets null, so its emoji calls
        // are only printed.
        inputView.setOnInputViewClickListener(listener("InputView", field));
        InputViewTT inputViewTT = new InputViewTT(activity);
        inputViewTT.setScreenWidth(width);
        inputViewTT.setHintText("回复…");
        inputViewTT.setOnInputViewClickListener(listener("InputViewTT", null));
        screen.addView(field);
        screen.addView(inputView);
        screen.addView(inputViewTT);
        activity.setContentView(screen);
        // Lets the first layout and any posted work finish before clicking.
        idle();

        field.append("下课去食堂");
        click(inputView, R.id.iputviewEmotion);
        // Cell 1 is row 0, column 1 of the first emoji page.
        pickEmoji(inputView, 1);
        click(inputView, R.id.tvCommunityTopic);
        System.out.println("[InputView] caller's field: " + EmojiSpanHelper.emojiSpansToText(field.getText()));

        ((EditText) inputViewTT.findViewById(R.id.etCoummunityContent)).append("同去");
        click(inputViewTT, R.id.iputviewEmotion);
        // Cell 8 is row 1, column 1 of the first page.
        pickEmoji(inputViewTT, 8);
        click(inputViewTT, R.id.inputviewMenu);
        click(inputViewTT, R.id.ivCommunityReward);
        click(inputViewTT, R.id.tvReward10);
        click(inputViewTT, R.id.iputviewSend);

        View root = activity.getWindow().getDecorView();
        // Sized to the decor view after layout, so the whole window is drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory.
        File file = new File("target/inputview-example.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Prints each call; InputView's emoji (2) go into the caller's field. */
    private static InputViewClickListener listener(final String name, final EditText field) {
        return new InputViewClickListener() {
            public void onInputViewClick(int from, int type, String params) {
                System.out.println("[" + name + "] code " + from + ", " + type + ", \"" + params + "\"");
            }

            public void onInputViewClick(int from, int type, SpannableString params) {
                System.out.println("[" + name + "] code " + from + ", " + type + ", \"" + params + "\" = "
                        + EmojiSpanHelper.emojiSpansToText(params));
                // Only calls whose first code is 2 are appended, and only when a field was given.
                if (from == 2 && field != null) {
                    field.append(params);
                }
            }

            public void onInputViewClick(int from, int type, Editable params) {
                System.out.println("[" + name + "] code " + from + ", " + type + ", \"" + params + "\" = "
                        + EmojiSpanHelper.emojiSpansToText(params));
            }
        };
    }

    private static void pickEmoji(ViewGroup input, int cell) {
        // The pager's first child is taken as the first page, and its children as rows of seven
        // cells, so cell n is row n / 7, column n % 7.
        ViewGroup page = (ViewGroup) ((ViewGroup) input.findViewById(R.id.vpEmotion)).getChildAt(0);
        ((ViewGroup) page.getChildAt(cell / 7)).getChildAt(cell % 7).performClick();
        idle();
    }

    private static void click(View input, int id) throws InterruptedException {
        input.findViewById(id).performClick();
        Thread.sleep(300); // InputView opens its emoji panel from a thread after 200 ms
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms and runs each task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
