/*
 * Draws the letters A–Z and '#' in equal-height rows and maps a touch or drag at a given height to
 * one of those sections. A section is found by a linear search over the attached ListView's
 * adapter. The search compares the section with the upper-cased first letter of each item's name:
 * the user name for EaseUser items, String.valueOf for any other item. The first match is selected
 * in the list.
 */
package com.jalsaza.college.library.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.jalsaza.college.library.easeui.domain.EaseUser;

/**
 * A–Z index bar beside a contact list: touching a letter scrolls the list to the first contact
 * whose name starts with it ('#': with no letter).
 */
public class EaseSidebar extends View {

    private static final String[] SECTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each section gets an equal slice of the height, and its baseline sits at the slice
        // bottom raised by half the slack. For example, 20 px slices with 12 px text put row 0's
        // baseline at 20 - (20 - 12) / 2 = 16.
        float height = (float) getHeight() / SECTIONS.length;
        for (int i = 0; i < SECTIONS.length; i++) {
            canvas.drawText(SECTIONS[i], getWidth() / 2f, height * (i + 1) - (height - paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Multiplying y over height by 27 gives the row, e.g. y 100 in a 540 px view gives
                // 5, which is "F". Clamping keeps a drag above or below the bar on "A" or "#".
                int index = (int) (event.getY() / getHeight() * SECTIONS.length);
                index = Math.max(0, Math.min(SECTIONS.length - 1, index));
                scrollTo(SECTIONS[index]);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The whole gesture is consumed, so further moves keep coming to this view.
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollTo(String section) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        Adapter adapter = listView.getAdapter();
        // When nothing matches, the list stays where it is.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String name = item instanceof EaseUser ? ((EaseUser) item).getUsername() : String.valueOf(item);
            if (section.equals(initialOf(name))) {
                listView.setSelection(i);
                return;
            }
        }
    }

    private static String initialOf(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        // toUpperCase lets lowercase names match. Any other first character, such as a digit,
        // falls under '#'.
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
