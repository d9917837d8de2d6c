/*
 * Callback with a single method run when an animation ends.
 */
package com.jalsaza.college.ui.widget.circleButton;

interface OnAnimationEndListener {
    void onAnimationEnd();
}
