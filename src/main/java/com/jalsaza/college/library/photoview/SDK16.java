/*
 * Gives callers a static entry point to View.postOnAnimation, which runs the Runnable on the next
 * animation frame from API 16 on.
 */
package com.jalsaza.college.library.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
