package com.jalsaza.college.ui.base;

import android.os.Handler;
import android.os.Message;

import com.jalsaza.college.ui.widget.MyProgressDialog;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens: edge swipe back, a handler that calls back the activity, and the
 * loading dialog.
 */
public class BaseActivity extends MySwipeBackActivity {
    private MyProgressDialog loadDialog;

    /**
     * Called by MyHandler only while the activity is still reachable; by default messages are
     * ignored.
     */
    protected void handlerMessage(Message msg) {
    }

    public void showMDialog() {
        // Showing a dialog for a finishing activity can fail for lack of a valid window, so
        // nothing is shown then.
        if (isFinishing()) {
            return;
        }
        // One dialog per activity, created on first use; a call while it is already showing does
        // nothing.
        if (loadDialog == null) {
            loadDialog = new MyProgressDialog(this);
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void dissmissMDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    public boolean isLoadDialogShow() {
        return loadDialog != null && loadDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so its window does not outlive the activity.
        dissmissMDialog();
        super.onDestroy();
    }

    /**
     * Holds the activity weakly; messages arriving after it is gone are dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> reference;

        public MyHandler(BaseActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = reference.get();
            if (activity != null) {
                activity.handlerMessage(msg);
            }
        }
    }
}
