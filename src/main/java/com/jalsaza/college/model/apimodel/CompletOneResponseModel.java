/*
 * The res object is one user profile plus a list of StatBean counters and an untyped university
 * list, with every value kept as a string.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class CompletOneResponseModel extends BaseApiResponse {

    public ResBean res;

    public static class ResBean {
        public String id;
        public String nickname;
        public String avatar;
        public String gold;
        public String lick_topic;
        public String mobile;
        public String sex;
        public String role;
        public String university_id;
        public String prov_id;
        public String city_id;
        public String login_num;
        public String last_login_ip;
        public String last_login_time;
        public String reg_ip;
        public String reg_time;
        public String status;
        public String reg_step;
        public String update_time;
        /**
         * This is a list, not one object, so a user's counters are read from an element such as
         * stat.get(0), after checking the list is non-null and non-empty.
         */
        public List<StatBean> stat;
        /**
         * The wildcard element type gives no compile-time shape, so elements must be inspected or
         * cast before use.
         */
        public List<?> university;

       public String enter_school_year;
       public List<String> sign;
       public String sex_tag;

        /**
         * Every counter is a string, so a total such as post_total must be parsed before
         * arithmetic.
         */
        public static class StatBean {
            /**
             * focus_num : 关注
             * post_total : 帖子
             * reply_total : 回复
             * good_total : 点赞
             * home_view_total : 浏览
             * fans_num : 粉丝
             */

            public String user_id;
            public String focus_num;
            public String post_total;
            public String reply_total;
            public String good_total;
            public String home_view_total;
            public String fans_num;
        }
    }



}
