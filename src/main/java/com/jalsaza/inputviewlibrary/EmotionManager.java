package com.jalsaza.inputviewlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The emoji of EmojiTable in their three forms:
 * <ul>
 * <li>stored text: the Unicode characters ({@link EmojiSpanHelper#emojiSpansToText} writes them);</li>
 * <li>display tags "[e]263a[/e]" ({@link #parse}), which {@link EmojiSpanHelper#toEmojiSpannable}
 * draws through the drawable field "emoji_263a" (field names are lower case);</li>
 * <li>input keys "[263A]" as in EmojiTable.emojiCodes, typed into an EditText under an ImageSpan
 * whose source is the key ({@link #getEmotionSpan}).</li>
 * </ul>
 */
public class EmotionManager {

    private static EmotionManager instance;

    /** Icon size of emoji put into an input, as in EmojiSpanHelper. */
    private static final int SPAN_SIZE_DP = 20;

    /** The characters of each table emoji (one or two code points) -> its drawable code. */
    private final Map<String, String> codesByEmoji = new HashMap<String, String>();

    /**
     * One table is shared. It is built on the first call, and synchronized so that two threads
     * can't each build one.
     */
    public static synchronized EmotionManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmotionManager();
        }
        return instance;
    }

    private EmotionManager() {
        for (String key : EmojiTable.emojiCodes) {
            // "[263A]" becomes "263a", which matches the lower-case drawable field names. A part
            // that isn't hex makes parseInt throw here.
            String code = stripBrackets(key).toLowerCase(Locale.US);
            StringBuilder chars = new StringBuilder();
            // Parts joined by "_" give an emoji made of several code points.
            for (String part : code.split("_")) {
                chars.appendCodePoint(Integer.parseInt(part, 16));
            }
            // If two keys give the same characters, the later key's code wins.
            codesByEmoji.put(chars.toString(), code);
        }
    }

    /**
     * Only a key with both brackets is stripped, so this accepts both "[263A]" and "263A".
     */
    private static String stripBrackets(String key) {
        if (key.startsWith("[") && key.endsWith("]")) {
            return key.substring(1, key.length() - 1);
        }
        return key;
    }

    /**
     * Turns each emoji of the table in the text into a "[e]code[/e]" tag (code as in the
     * drawable's name, e.g. "[e]1f601[/e]"); everything else is kept as it is.
     */
    public String parse(String text) {
        // Null and "" are returned unchanged.
        if (text == null || text.length() == 0) {
            return text;
        }
        // The extra 16 chars are room for the tags, which are longer than the emoji they replace.
        StringBuilder out = new StringBuilder(text.length() + 16);
        int i = 0;
        int length = text.length();
        while (i < length) {
            // Steps by code point, so a surrogate pair is never split.
            int end1 = i + Character.charCount(text.codePointAt(i));
            String code = null;
            int end = end1;
            if (end1 < length) {
                // Two-code-point emoji (flags) first.
                int end2 = end1 + Character.charCount(text.codePointAt(end1));
                code = codesByEmoji.get(text.substring(i, end2));
                end = end2;
            }
            if (code == null) {
                code = codesByEmoji.get(text.substring(i, end1));
                end = end1;
            }
            if (code != null) {
                out.append("[e]").append(code).append("[/e]");
            } else {
                // Without a match only the first code point is copied. Scanning resumes after it,
                // so the next code point can still start an emoji.
                out.append(text, i, end1);
            }
            i = end;
        }
        return out.toString();
    }

    /** The input key of an EmojiTable code: the bracketed code, "[263A]". */
    public String getEmotionKey(String code) {
        return "[" + stripBrackets(code) + "]";
    }

    public String getEmotionName(String code) {
        return getEmotionKey(code);
    }

    public String getEmojiText(String code) {
        return getEmotionKey(code);
    }

    /**
     * The key drawn as the emoji's image: an ImageSpan over the whole key whose source is the key,
     * so EmojiSpanHelper.emojiSpansToText turns it back into the emoji's characters.
     */
    public SpannableString getEmotionSpan(Context context, int resId, String key) {
        SpannableString span = new SpannableString(key);
        Drawable drawable = context.getResources().getDrawable(resId);
        // 20 dp in px, for example 40 px at density 2.0.
        int size = DensityUtil.dipToPx(context, SPAN_SIZE_DP);
        drawable.setBounds(0, 0, size, size);
        // Exclusive at both ends: text typed right before or after the key stays outside the image
        // span.
        span.setSpan(new ImageSpan(drawable, key), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public SpannableString createSpannable(Context context, int resId, String key) {
        return getEmotionSpan(context, resId, key);
    }
}
