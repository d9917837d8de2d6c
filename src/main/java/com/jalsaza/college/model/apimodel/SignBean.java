/*
 * Sign-in streak record: a day count as an int plus the last sign-in time as text.
 */
package com.jalsaza.college.model.apimodel;

public class SignBean {
    public int days;
    public String last_time;
}
