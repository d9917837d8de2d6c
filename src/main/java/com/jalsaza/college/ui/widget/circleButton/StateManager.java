/*
 * Keeps a snapshot of a CircularProgressButton's enabled flag and progress. Enabled is captured
 * only in the constructor, while progress can be refreshed with saveProgress.
 */
package com.jalsaza.college.ui.widget.circleButton;

class StateManager {

    private boolean mIsEnabled;
    private int mProgress;

    public StateManager(CircularProgressButton button) {
        mIsEnabled = button.isEnabled();
        mProgress = button.getProgress();
    }

    public void saveProgress(CircularProgressButton button) {
        mProgress = button.getProgress();
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * If the progress differs from the snapshot, setProgress is called with the button's current
     * progress. Only when the progress matches and the enabled state differs is setEnabled called,
     * with the current flag.
     */
    public void checkState(CircularProgressButton button) {
        if (button.getProgress() != getProgress()) {
            button.setProgress(button.getProgress());
        } else {
            if (button.isEnabled() != isEnabled()) {
                button.setEnabled(button.isEnabled());
            }
        }
    }
}
