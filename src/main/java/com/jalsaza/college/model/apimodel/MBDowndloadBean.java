/*
 * Data holder pairing an int type with a url string.
 */
package com.jalsaza.college.model.apimodel;

public class MBDowndloadBean {
    public int type;
    public String url;
}
