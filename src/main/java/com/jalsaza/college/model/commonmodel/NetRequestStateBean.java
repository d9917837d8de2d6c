/*
 * Request tracker whose fields start as false and zero by Java defaults until a caller sets them.
 */
package com.jalsaza.college.model.commonmodel;

public class NetRequestStateBean {
    public boolean hasData;     // 是否有数据请求 有则为true
    public int requestCount;    //第多少次请求

}
