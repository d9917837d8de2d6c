/*
 * Non-cancelable progress dialog that can become cancelable after a delay: setCancelableDelay
 * stores the delay and creates a handler, and each show posts a delayed message that turns on both
 * back-key cancel and outside-touch dismissal.
 */
package com.jalsaza.college.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.jalsaza.college.R;

public class MyProgressDialog extends Dialog {
    private Handler handler;
    private int delayTime;

    public MyProgressDialog(Context context) {
        super(context, R.style.mydialog_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_yellow);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Delays under 3000 ms are ignored, and show schedules only when the stored delay is above
     * 3000. The handler is created without an explicit Looper, so this must run on a thread that
     * has one.
     */
    public void setCancelableDelay(int delayTime) {
        if (delayTime < 3000) {
            return;
        }

        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    setCancelable(true);
                    setCanceledOnTouchOutside(true);
                }
            };
        }
        this.delayTime = delayTime;
    }

    @Override
    public void show() {
        super.show();
        if (handler != null && delayTime > 3000) {
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    }
}
