package com.jalsaza.college.Utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Takes the underline off linked text (e.g. clickable nicknames).
 */
public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is turned off. The other paint settings stay as they are.
        ds.setUnderlineText(false);
    }
}
