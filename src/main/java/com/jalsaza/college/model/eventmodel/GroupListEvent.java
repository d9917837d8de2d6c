package com.jalsaza.college.model.eventmodel;

/**
 * EventBus event: the group lists changed.
 */
public class GroupListEvent {
    /**
     * 1 after being removed from a group, 0 after creating one.
     */
    public int type;
}
