/*
 * Paging parameters: a text value, a page index and a page size.
 */
package com.jalsaza.college.db.model;

/**
 * 分页参数
 */

public class PageParams {
    public String text;
    public int pageIndex;
    public int pageSize;
}
