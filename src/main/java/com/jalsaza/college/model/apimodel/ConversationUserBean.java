/*
 * Extends UserBean with a name and a hx_group_id string.
 */
package com.jalsaza.college.model.apimodel;

public class ConversationUserBean extends UserBean {
    public String name;
    public String hx_group_id;
}
