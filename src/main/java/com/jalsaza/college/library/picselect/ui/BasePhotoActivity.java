/*
 * Base activity that pairs every navigation with a fixed transition animation. A plain start or a
 * start for result slides in from the right. The two-argument startActivity can slide from the
 * bottom instead. Back first pops the fragment back stack and finishes the activity only when
 * nothing was popped.
 */
package com.jalsaza.college.library.picselect.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jalsaza.college.R;

public class BasePhotoActivity extends FragmentActivity {

    @Override
    public void startActivity(Intent intent) {
        // The plain start always uses the sideways slide.
        startActivity(intent, false);
    }

    public void startActivity(Intent intent, boolean animeFromTopToBottom) {
        super.startActivity(intent);
        // overridePendingTransition is called right after starting so it applies to that
        // transition.
        if (animeFromTopToBottom) {
            overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.activity_enter_to_top);
        } else {
            overridePendingTransition(R.anim.activity_come_from_right, R.anim.activity_come_to_left);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_come_from_right, R.anim.activity_come_to_left);
    }


    @Override
    public void onBackPressed() {
        mBackPressed(false);
    }

    /**
     * When a fragment is popped the activity stays open and no activity animation runs; otherwise
     * it finishes, sliding down when animeFromBottomToTop is true and sideways otherwise.
     */
    public void mBackPressed(boolean animeFromBottomToTop) {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
            if (animeFromBottomToTop) {
                overridePendingTransition(R.anim.activity_out_from_top, R.anim.activity_out_to_bottom);
            } else {
                overridePendingTransition(R.anim.activity_back_from_left, R.anim.activity_back_to_right);
            }
        }
    }
}
