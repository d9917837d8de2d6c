/*
 * Singleton wrapper over a Toolbar that adds a custom child view or sets the title text, keeping
 * no state of its own.
 */
package com.jalsaza.college.Utils;

import android.support.v7.widget.Toolbar;
import android.view.View;

public class ToolbarHelper {
    private static ToolbarHelper instance = new ToolbarHelper();

    public static ToolbarHelper getInstance() {
        return instance;
    }

    public void addCustomView(Toolbar toolbar, View customView) {
        toolbar.addView(customView);
    }

    public void reset() {

    }

    public void setTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
    }
}
