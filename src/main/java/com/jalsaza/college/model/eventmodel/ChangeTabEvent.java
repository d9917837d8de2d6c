package com.jalsaza.college.model.eventmodel;

/**
 * EventBus event: show this tab of the main screen.
 */
public class ChangeTabEvent {
    /**
     * The tab to show; the main screen sets the valid range.
     */
    public int tabIndex;
}
