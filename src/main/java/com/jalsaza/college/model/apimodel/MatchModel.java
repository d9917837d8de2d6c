package com.jalsaza.college.model.apimodel;

/**
 * Record of one match entry; every field is a String, including create_time and sex.
 */
public class MatchModel {
    public String id;
    public String user_id;
    public String from_user_id;//对方的uid：
    public String from_user_nickname;//对方的昵称：
    public String from_user_avatar;//对方的头像：
    public String type;
    public String create_time;
    public String sex;

}
