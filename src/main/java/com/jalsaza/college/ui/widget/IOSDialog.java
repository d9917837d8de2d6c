/*
 * Plain dialog using the mydialog_dialog style with its title bar removed; the feature is
 * requested in the constructor, before any content is set.
 */
package com.jalsaza.college.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.jalsaza.college.R;

public class IOSDialog extends Dialog {

    public IOSDialog(Context context) {
        super(context, R.style.mydialog_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
