/*
 * Holds an int type and a url string, the same shape as MBDowndloadBean.
 */
package com.jalsaza.college.model.apimodel;

public class MBLinkBean {
    public int type;
    public String  url;
}
