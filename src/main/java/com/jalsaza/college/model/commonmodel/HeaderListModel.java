/*
 * Avatar entry with user id, avatar, nickname, role and max_line, all kept as text.
 */
package com.jalsaza.college.model.commonmodel;

public class HeaderListModel {


    /**
     * user_id : 0
     * avatar : img
     * max_line : 1
     * role : 2
     */

    public String user_id;
    public String avatar;
    public String nickname;
    public String max_line;
    public String role;
}
