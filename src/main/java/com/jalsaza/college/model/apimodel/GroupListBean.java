/*
 * Data holder for one group row. It has the same fields as GroupInfoModel's record minus type_name
 * and the two user lists, and every value is a string.
 */
package com.jalsaza.college.model.apimodel;

public class GroupListBean {

    public String id;
    public String name;
    public String avatar;
    public String desc;
    public String user_id;
    public String create_fee;
    public String join_fee;
    public String type;
    public String join_num;
    public String hx_group_id;
    public String is_join;
    public String status;
    public String modify_time;
    public String modify_ip;
    public String create_time;
    public String create_ip;
    public String lat;
    public String lng;
}
