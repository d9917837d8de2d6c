package com.jalsaza.college.api;

/**
 * 访问入口
 */

public enum EntryPoint {
    /**
     * Reordering these constants changes their ordinal() values and compareTo order.
     */
    LIST,   //列表
    USERCENTER   //用户中心
}
