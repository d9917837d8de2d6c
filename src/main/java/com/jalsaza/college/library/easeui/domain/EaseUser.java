package com.jalsaza.college.library.easeui.domain;

/**
 * A chat contact, known by user name.
 */
public class EaseUser {

    private final String username;

    /**
     * The name is fixed at construction and may be null.
     */
    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
