/*
 * Result of adding group members: the new member ids as an array, the group id and a message.
 */
package com.jalsaza.college.model.commonmodel;

public class GroupAddMemberBean {

    /**
     * newmembers : ["8"]
     * groupId : 1488802202
     * msg : 操作成功
     */

    public String[] newmembers;
    public String groupId;
    public String msg;
}
