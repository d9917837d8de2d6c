package com.jalsaza.college.model.eventmodel;

/**
 * EventBus event: the user changed the avatar.
 */
public class HeadChangeEvent {
}
