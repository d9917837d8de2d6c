/*
 * Adds edge-swipe-to-close behaviour to an activity by handing lifecycle calls to a
 * SwipeBackActivityHelper. The helper is built in onCreate and finished in onPostCreate. The other
 * methods reach the swipe layout through it, so they need onCreate to have run first.
 */
package com.jalsaza.college.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalsaza.college.Utils.CommonUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class MySwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // mHelper is still null while super.onCreate runs, so lookups made then skip the helper
        // fallback instead of failing.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // When this check is false, the gesture is switched off whatever enable asks for.
        if (CommonUtils.isNotHmNote1s()){
            getSwipeBackLayout().setEnableGesture(enable);
        }else {
            getSwipeBackLayout().setEnableGesture(false);
        }
    }

    @Override
    public void scrollToFinishActivity() {
        me.imid.swipebacklayout.lib.Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
