/*
 * Converts emoji between three forms: plain characters, text tagged as [e]hex[/e] by
 * EmotionManager.parse, and ImageSpans from EmojiSpanHelper.toEmojiSpannable, then back to
 * characters with emojiSpansToText. The second test builds an input the way the picker does, with
 * spans over bracketed codes from EmojiTable, and checks that those codes turn back into
 * characters.
 */
package com.jalsaza.inputviewlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmotionManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedTextToTagsToImageSpansAndBack() {
        // ☺ (263A), 😊 (1F60A), 🎉 (1F389) are in EmojiTable; 🤖 (1F916) is not and stays text.
        String text = "今天☺好😊 ok\n🎉🤖";

        String tagged = EmotionManager.getInstance(context).parse(text);
        // Hex is lowercase, the two-char 😊 becomes a single tag, the newline stays, and 🤖 is left
        // as it is.
        assertEquals("今天[e]263a[/e]好[e]1f60a[/e] ok\n[e]1f389[/e]🤖", tagged);

        SpannableString shown = EmojiSpanHelper.toEmojiSpannable(context, tagged);
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(3, spans.length);
        for (ImageSpan span : spans) {
            assertNotNull(span.getDrawable());
            String under = tagged.substring(shown.getSpanStart(span), shown.getSpanEnd(span));
            // Each span covers exactly its tag, and its source with any square brackets removed is
            // the same hex, so a source of [1f60a] matches [e]1f60a[/e].
            assertEquals("[e]" + span.getSource().replaceAll("[\\[\\]]", "") + "[/e]", under);
        }

        // Converting the spans back gives the original text exactly, including the character that
        // was never tagged.
        assertEquals(text, EmojiSpanHelper.emojiSpansToText(shown));
    }

    @Test
    public void emojiPickedIntoAnInputIsSentAsItsCharacters() {
        EmotionManager manager = EmotionManager.getInstance(context);
        // The lookup uses the exact mixed-case string "[1f60A]" as stored in the table.
        int i = Arrays.asList(EmojiTable.emojiCodes).indexOf("[1f60A]");
        String key = manager.getEmotionKey(EmojiTable.emojiCodes[i]);
        SpannableStringBuilder input = new SpannableStringBuilder("hi ");
        input.append(manager.getEmotionSpan(context, EmojiTable.emojiResIds[i], key));
        input.append(manager.createSpannable(context, EmojiTable.emojiResIds[0],
                manager.getEmojiText(EmojiTable.emojiCodes[0])));

        // As plain text the input shows the bracketed codes; index 0 of the table is [263A], the ☺
        // in the next check.
        assertEquals("hi [1f60A][263A]", input.toString());
        // The same spans convert to their characters.
        assertEquals("hi 😊☺", EmojiSpanHelper.emojiSpansToText(input));
    }
}
