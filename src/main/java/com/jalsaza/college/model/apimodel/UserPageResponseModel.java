package com.jalsaza.college.model.apimodel;

import java.util.List;

/**
 * Another user's page: profile fields plus their feed of posts.
 */
public class UserPageResponseModel extends BaseApiResponse {


    public ResBean res;

    public static class ResBean {
        /**
         * id : 12
         * nickname : 昵称
         * cover :
         * avatar :
         * role : 1
         * reg_step : 0
         * sex : 0
         * gender : 保密
         * prov_id :
         * prov_name :
         * city_id :
         * reg_time : 1491811986
         * last_login_ip : 0
         * last_login_time : 1491811986
         * login_num : 0
         * status : 1
         * update_time : 1491811986
         * lick_topic :
         * enter_school_year :
         * sex_tag : 小萌新
         * gold : 0
         * is_focus : 0
         * university : []
         * university_id :
         * sign : [{"days":2,"last_time":1500909826}]
         * stat : [{"fans_num":"23","focus_num":"99","good_total":"33","post_total":"333","reply_total":"333","home_view_total":"133","user_id":"1286"}]
         */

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
         * gold is a String in this model, unlike in UserBean.
         */
        public String gold;
        public String is_focus;
        public String university_id;
        public List<UniversityBean> university;
        public List<SignBean> sign;
        public List<StatBean> stat;
        /**
         * The user's own posts; the list may be empty.
         */
        public List<PostBean> user_feed;
        /**
         * Number of photos in the user's album.
         */
        public int photo_num;
    }
}
