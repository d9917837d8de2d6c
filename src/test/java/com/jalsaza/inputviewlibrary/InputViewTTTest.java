/*
 * Builds InputViewTT in a plain activity, types text, picks an emoji from the first emotion page,
 * picks two reward amounts and presses send, capturing what the listener receives. Only the
 * Editable overload with from equal to 3 records anything, after turning emoji spans back into
 * characters. The expected result is a single reward tag for the last amount picked, in front of
 * the text.
 */
package com.jalsaza.inputviewlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputViewTTTest {

    /**
     * Written by the listener during the send click and read by the assertion.
     */
    private String sent;

    @Test
    public void sendGivesTheTextWithTheEmojiAndOneRewardTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputViewTT input = new InputViewTT(activity);
        input.setScreenWidth(720);
        input.setOnInputViewClickListener(new InputViewClickListener() {
            public void onInputViewClick(int from, int type, String params) {
            }

            public void onInputViewClick(int from, int type, SpannableString params) {
            }

            public void onInputViewClick(int from, int type, Editable params) {
                // Only a callback with from equal to 3 is treated as the send here; all other
                // callbacks are ignored.
                if (from == 3) {
                    sent = EmojiSpanHelper.emojiSpansToText(params);
                }
            }
        });
        activity.setContentView(input);

        ((EditText) input.findViewById(R.id.etCoummunityContent)).append("今天好");
        click(input, R.id.iputviewEmotion);
        ViewGroup page = (ViewGroup) ((ViewGroup) input.findViewById(R.id.vpEmotion)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(1).performClick(); // 😁, second of the first row
        click(input, R.id.inputviewMenu);
        click(input, R.id.ivCommunityReward);
        // Picking 10 and then 50 leaves one tag, for 50, in the sent text.
        click(input, R.id.tvReward10);
        click(input, R.id.tvReward50);
        click(input, R.id.iputviewSend);

        assertEquals("【打赏50面包】今天好😁", sent);
    }

    /**
     * Each click is followed by 500 ms of main-looper time before the next one.
     */
    private static void click(ViewGroup input, int id) {
        input.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // panels open after the keyboard closes
    }
}
