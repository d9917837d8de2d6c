package com.jalsaza.college.model.eventmodel;

/**
 * EventBus event: the user bound a school.
 */
public class BindSchoolEvent {
    /**
     * The name of the bound school, filled in by the poster.
     */
    public String schoolname;
}
