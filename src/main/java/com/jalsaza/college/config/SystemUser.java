package com.jalsaza.college.config;

/**
 * 系统指定用户
 */

public class SystemUser {
    /**
     * The id is a String, so compare it with equals, not ==.
     */
    public static final String systemId = "10000"; //系统用户Id
    public final static String systemName = "面包总管"; //系统用户姓名
}
