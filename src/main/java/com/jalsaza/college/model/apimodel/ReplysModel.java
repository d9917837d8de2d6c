/*
 * Describes a reply-list response. Each entry in res carries its author and target users, the post
 * it belongs to, image paths and its own nested replies. Inside this class the nested
 * UniversityBean and UserBean hide the package-level classes of the same names. As a result
 * ResBean.user and UserBean.university use these nested copies, which have fewer fields, and
 * cannot be passed where the top-level types are expected. Every scalar field is a String, so
 * counts and times must be parsed before arithmetic.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class ReplysModel extends BaseApiResponse {
    public List<ResBean> res;

    public static class UniversityBean {
        public String news_id;
        public String id;
        public String name;
        public String short_name;
        public String uni_code;
        public String prov_id;
        public String city_id;
        public String belong;
        public String uni_public;
        public String logo;
        public String uni_level;
        public String topic_id;
    }

    public static class UserBean {
        public String id;
        public String nickname;
        public String cover;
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
        /**
         * Resolves to the nested UniversityBean above, not the top-level class of the same name.
         */
        public List<UniversityBean> university;
        public String university_id;
    }

    public static class PostInfoBean {
        /**
         * id : 265
         * user_id : 51
         * topic_id : 14
         * content : 23
         * praise_num : 0
         * reply_num : 12
         * view_num : 58
         * is_top : 0
         * top_time : 0
         * status : 1
         * type : 1
         * is_show : 0
         * create_time : 1498125718
         * create_equ : 2
         * last_reply_user : 0
         * last_reply_time : 0
         *
         * "start_time": "1501689600",
         * "end_time": "1501862400",
         */

        public String id;
        public String user_id;
        public String topic_id;
        public String content;
        public String praise_num;
        public String reply_num;
        public String view_num;
        public String is_top;
        public String status;
        public String type;
        public String is_show;
        public String create_time;
        public String create_equ;
        public String last_reply_user;
        public String last_reply_time;
        public String create_ip;
        public String start_time;
        public String end_time;

        public List<String> img;
        /**
         * This is a list rather than a single object, so readers must check it for null or empty
         * before taking the first element.
         */
        public List<UserBean> user;
    }

    public static class ResBean {

        public String id;
        public String user_id;
        public String post_id;
        public String reply_id;
        /**
         * The floor number is held as text, e.g. "12", so parse it before comparing: in string
         * order "12" comes before "9".
         */
        public String floor_num;
        public String status;
        public String reply_level;
        public String praise_num;
        public String to_user_id;
        public String reply_time;
        public String reply_ip;
        public String reply_equ;
        public String content;

        /**
         * The post this reply was made under, using the trimmed PostInfoBean above.
         */
        public PostInfoBean post_info;
        public List<UserBean> user;
        public List<UserBean> to_user;
        /**
         * Replies to this reply use the same type, so a thread can nest to any depth and must be
         * walked recursively to reach every level.
         */
        public List<ResBean> reply;
        public List<String> img;
    }
}
