package com.jalsaza.college.model.apimodel;

import java.util.List;

/**
 * Full user profile. gold is an int here, while UserPageResponseModel holds it as a String.
 */
public class UserBean {
    /**
     * id : 1
     * cover : f9/18/f9a8322c419310a07cd8df4cc2674943
     * avatar : 001%2F6a%2F001cb5998096763c421d34becb3a52f2
     * role : 1
     * sex : 1
     * gender : 男
     * prov_id : 1
     * prov_name : 北京市
     * city_id : 1
     */
    public String id;
    public String utoken;            //登录令牌，只随本人资料返回
    public String nickname;
    public String cover;
    /**
     * avatar and cover are stored paths, possibly percent-encoded as in the sample.
     */
    public String avatar;
    public String role;
    public String reg_step;
    public String mobile;
    public String sex;
    public String gender;
    public String prov_id;
    public String prov_name;
    public String city_id;
    public String reg_ip;
    public String reg_time;
    public String last_login_ip;
    public String last_login_time;
    public String login_num;
    public String status;
    public String update_time;
    public String lick_topic;
    public String enter_school_year;
    public String sex_tag;
    public String university_id;
    public String show_university;
    /**
     * List of universities; may be empty.
     */
    public List<UniversityBean> university;
    public int gold;
    /**
     * sign and stat each come as lists; read index 0 after a size check.
     */
    public List<SignBean> sign;
    public List<StatBean> stat;
    public String is_sign;           //是否签到(1 是 0 否)
    /**
     *  gold int 用户剩余金币
     sign 用户签到情况
     stat 用户动态统计
     is_sign 是否签到(1 是 0 否)
     */

    public String is_focus;
    /**
     * Album photo paths, the first one the cover (TT album and cards).
     */
    public List<String> photo;
}
