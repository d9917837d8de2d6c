/*
 * Builds an ActionSheetDialog on a plain activity under a bare Application, adds two items, sets a
 * tag and shows it. It then clicks the second item view and checks what the listener received and
 * that the sheet closed. The listener gets the sheet's tag, the item text and a one-based
 * position.
 */
package com.jalsaza.college.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import com.jalsaza.college.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionSheetDialogTest {

    /** Callers tell items apart by number: PostBaseActivity takes 1 as report and 2 as delete. */
    @Test
    public void itemClickReportsTagTextAndOneBasedNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array lets the anonymous listener hand its arguments back to the test after the
        // click.
        final Object[] clicked = new Object[3];
        ActionSheetDialog sheet = new ActionSheetDialog(activity);
        sheet.setOnItemClickListner(new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int tag, String text, int position) {
                clicked[0] = tag;
                clicked[1] = text;
                clicked[2] = position;
            }
        });
        // Items are added before builder() and show(), and the two added items appear as the only
        // two children of lLayout_content.
        sheet.clear();
        sheet.addSheetItem("举报");
        sheet.addSheetItem("删除");
        sheet.builder();
        sheet.setTag(7);
        sheet.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.lLayout_content);
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();

        assertEquals(7, clicked[0]);
        assertEquals("删除", clicked[1]);
        // The click was on child index 1, which is reported as position 2.
        assertEquals(2, clicked[2]);
        assertFalse(dialog.isShowing());
    }
}
