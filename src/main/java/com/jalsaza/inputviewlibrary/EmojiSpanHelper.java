/*
 * Turns emoji codes in text into ImageSpans and back. toEmojiSpannable matches "[e]code[/e]" tags,
 * and toEmojiSpannableBrackets matches "[code]" brackets. convertEmojiTagsToBrackets rewrites the
 * first form into the second. Each code names a static field "emoji_code", found by reflection on
 * R.drawable; its int value is loaded through getResources().getDrawable and set as a square
 * ImageSpan over the matched text. emojiSpansToText reverses only spans that carry a "[code]"
 * source, which the tag methods set and spanEmojiBrackets24 does not.
 */
package com.jalsaza.inputviewlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanHelper {

	private final static String TAG = EmojiSpanHelper.class.getSimpleName();
	/**
	 * Non-greedy, so "[e]a[/e][e]b[/e]" yields two matches rather than one match spanning both.
	 */
	private final static String EMOJI_TAG_REGEX = "\\[e\\](.*?)\\[/e\\]";
	/**
	 * Any bracketed text matches; brackets that are not emoji codes are filtered out later when
	 * the field lookup fails.
	 */
	private final static String BRACKET_REGEX = "\\[(.*?)\\]";

	/**
	 * Spans one match, then recurses on a fresh matcher, where lastPatternEnd skips every match
	 * that starts before the end of the previous span. Matches whose field value is zero are
	 * passed over. A tag with no matching field throws NoSuchFieldException out of the whole call,
	 * and spans already set stay in place.
	 */
	public static void spanEmojiTags20(Context context, SpannableString s,
			Pattern p, int lastPatternEnd) throws Exception {
		Matcher m = p.matcher(s);
		while (m.find()) {
			String key = m.group();
			Log.d("Key", key);
			if (m.start() < lastPatternEnd) {
				continue;
			}
			String fieldName = "emoji_"
					+ key.substring(key.indexOf("]") + 1, key.lastIndexOf("["));
			Field field = R.drawable.class.getDeclaredField(fieldName);

			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				Drawable d = context.getResources().getDrawable(resId);
				int pxSize = DensityUtil.dipToPx(context, 20);
				d.setBounds(0, 0, pxSize, pxSize);
				// The source "[code]" lets emojiSpansToText turn the span back into the emoji.
				ImageSpan span = new ImageSpan(d, "[" + fieldName.substring(6) + "]");
				// A key of length 10 at start 2 ends at 12; if the string is 12 long, nothing can
				// follow, so there is no recursion.
				int newLastPatternEnd = m.start() + key.length();
				s.setSpan(span, m.start(), newLastPatternEnd,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (newLastPatternEnd < s.length()) {
					spanEmojiTags20(context, s, p, newLastPatternEnd);
				}
				// The recursive call handles all later matches, so this loop must stop here
				// instead of matching on.
				break;
			}
		}
	}

	/**
	 * Sets the first span like spanEmojiTags20, then hands the rest of the string to
	 * spanEmojiTags20.
	 */
	public static void spanEmojiTagsLogged20(Context context, SpannableString s,
										   Pattern p, int lastPatternEnd) throws Exception {
		Matcher m = p.matcher(s);
		while (m.find()) {
			String key = m.group();
			Log.d("Key", key);
			if (m.start() < lastPatternEnd) {
				continue;
			}
			String fieldName = "emoji_"
					+ key.substring(key.indexOf("]") + 1, key.lastIndexOf("["));
			Field field = R.drawable.class.getDeclaredField(fieldName);

			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				Drawable d = context.getResources().getDrawable(resId);
				int pxSize = DensityUtil.dipToPx(context, 20);
				d.setBounds(0, 0, pxSize, pxSize);
				ImageSpan span = new ImageSpan(d, "[" + fieldName.substring(6) + "]");
				int newLastPatternEnd = m.start() + key.length();
				s.setSpan(span, m.start(), newLastPatternEnd,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (newLastPatternEnd < s.length()) {
					spanEmojiTags20(context, s, p, newLastPatternEnd);
				}
				break;
			}
		}
	}
	
	/**
	 * Works like spanEmojiTags20 on "[code]" brackets at size 24, but bracketed text with no
	 * matching field is skipped instead of ending the call. Its spans carry no source, so
	 * emojiSpansToText leaves their text unchanged.
	 */
	public static void spanEmojiBrackets24(Context context, SpannableString s,
			Pattern p, int lastPatternEnd) throws Exception {
		Matcher m = p.matcher(s);
		while (m.find()) {
			String key = m.group();
			Log.e("Key", key);
			if (m.start() < lastPatternEnd) {
				continue;
			}
			String fieldName = "emoji_"
					+ key.substring(key.indexOf("[") + 1, key.lastIndexOf("]"));
			Field field;
			try {
				field = R.drawable.class.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// Bracketed text that is not an emoji code is left as it is.
				continue;
			}

			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				Drawable d = context.getResources().getDrawable(resId);
				int pxSize = DensityUtil.dipToPx(context, 24);
				d.setBounds(0, 0, pxSize, pxSize);
				ImageSpan span = new ImageSpan(d);
				int newLastPatternEnd = m.start() + key.length();
				s.setSpan(span, m.start(), newLastPatternEnd,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (newLastPatternEnd < s.length()) {
					spanEmojiBrackets24(context, s, p, newLastPatternEnd);
				}
				break;
			}

		}
	}

	/**
	 * Any exception, such as an unknown tag, is logged, and the string is returned with the spans
	 * set before it.
	 */
	public static SpannableString toEmojiSpannable(Context context, String text) {

		SpannableString s = new SpannableString(text);
		Pattern emojiPattern = Pattern.compile(EMOJI_TAG_REGEX,
				Pattern.CASE_INSENSITIVE);
		try {
			spanEmojiTags20(context, s, emojiPattern, 0);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return s;
	}
	
	/**
	 * "x[e]abc[/e]" becomes "x[abc]", the form toEmojiSpannableBrackets matches. Every occurrence
	 * of each marker is replaced, even unpaired ones.
	 */
	public static String convertEmojiTagsToBrackets(String text) {
		
		String convertedText;
		if (text.contains("[e]")){
			convertedText = text.replace("[e]", "[");
		}else{
			convertedText = text;
		}
		if (convertedText.contains("[/e]")){	
			convertedText = convertedText.replace("[/e]", "]");
		}
		return convertedText;	

	}
	
	public static SpannableString toEmojiSpannableBrackets(Context context, String text) {
		SpannableString s = new SpannableString(text);
		Pattern emojiPattern = Pattern.compile(BRACKET_REGEX,
				Pattern.CASE_INSENSITIVE);
		try {
			spanEmojiBrackets24(context, s, emojiPattern, 0);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return s;
	}
	
	/**
	 * Replaces each span whose source contains "[" with the chars decoded from that source and
	 * returns plain text; spans without a source keep their underlying text.
	 */
	public static String emojiSpansToText(CharSequence input){
    	SpannableStringBuilder ssb=new SpannableStringBuilder(input);
        ImageSpan[] imgSpans=ssb.getSpans(0, input.length(), ImageSpan.class);
        for(int i=0;i<imgSpans.length;++i){
        	ImageSpan currSpan = imgSpans[i];
            String imgSource=currSpan.getSource();
            if(!TextUtils.isEmpty(imgSource)){
                // Positions are read from the builder at each step, so earlier replacements that
                // change the length do not leave later spans misplaced.
                int spanStart=ssb.getSpanStart(currSpan);
                int spanEnd=ssb.getSpanEnd(currSpan);
                if (imgSource.contains("[")){
                    String emojiCodeStr=decodeEmojiCode(imgSource);
                    ssb.replace(spanStart, spanEnd,emojiCodeStr);
                }
            }
        }
        ssb.clearSpans();
    	return ssb.toString();
    }
    /**
     * Drops the first and last characters, then parses hex. A code shorter than six chars is one
     * code point: "[abc]" gives 0xabc = 2748, one char. Longer codes are split at "_", and the
     * chars of each part are joined in order: "[1234_5678]" gives 0x1234 then 0x5678, two chars. A
     * long code without "_" throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeEmojiCode(String runeCodes){
        String decodeEmojiStr;
        String runeCodesSubString = runeCodes.substring(1,runeCodes.length()-1);
        if(runeCodesSubString.length() < 6){
            decodeEmojiStr= new String(Character.toChars(Integer.parseInt(runeCodesSubString,16)));
        }else{
            String surrogate[]=runeCodesSubString.split("_");
            char highSurrogate[]=Character.toChars(Integer.parseInt(surrogate[0],16));
            char lowSurrogate[]=Character.toChars(Integer.parseInt(surrogate[1],16));
            char sgSum[]=new char[highSurrogate.length+lowSurrogate.length];
            int i=0;
            for(;i<highSurrogate.length;++i){
                sgSum[i]=highSurrogate[i];
            }
            for(;i<sgSum.length;++i){
                sgSum[i]=lowSurrogate[i-highSurrogate.length];
            }
            decodeEmojiStr= new String(sgSum);
        }
        return decodeEmojiStr;
    }
}
