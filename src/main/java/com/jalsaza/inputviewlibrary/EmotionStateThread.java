package com.jalsaza.inputviewlibrary;

/**
 * Sets the emoji panel shown once the layout has settled.
 */
class EmotionStateThread extends EmotionPanelThread {
    /**
     * Does the same wait and sends the same message as EmotionPanelThread.
     */
    EmotionStateThread(InputView inputView) {
        super(inputView);
    }
}
