package com.jalsaza.inputviewlibrary;

/**
 * Waits for the keyboard to close, then has the emoji panel opened.
 */
class EmotionPanelThread extends Thread {
    static final long KEYBOARD_DELAY_MS = 200;
    private final InputView inputView;

    EmotionPanelThread(InputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        try {
            // An interrupted wait still opens the panel, just sooner.
            Thread.sleep(KEYBOARD_DELAY_MS);
        } catch (InterruptedException ignored) {
        }
        // Sent as a message, not called directly, because this runs off the UI thread.
        inputView.handler.sendEmptyMessage(0);
    }
}
