package com.jalsaza.inputviewlibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Opens the input view's emoji panel on the UI thread.
 */
class EmotionHandler extends Handler {
    private final InputView inputView;

    EmotionHandler(InputView inputView) {
        // Bound to the main looper, so the panel is opened on the UI thread even when the message
        // is sent from another thread.
        super(Looper.getMainLooper());
        this.inputView = inputView;
    }

    @Override
    public void handleMessage(Message msg) {
        inputView.showEmotionPanel();
    }
}
