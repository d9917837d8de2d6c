/*
 * Plain data holder for one contact-list entry: count, name, type, avatar.
 */
package com.jalsaza.college.db.model;

/**
 * 通讯列表项 Model
 */

public class ContactItem {
    public int count;
    public String name;//名字
    public int type;
    public String avatar;
}
