/*
 * Home screen payload. The res object gathers function icons, ad entries, unread senders, two
 * TopicInfoBean lists and a RedBag object, with the is_unread and show_university flags kept as
 * strings.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class HomePageResponseModel extends BaseApiResponse {

    public ResBean res;

    public static class ResBean {
        public List<FunctionIconBean> function_icon;

        public static class FunctionIconBean {
            public String id;
            public String title ;
            public String icon ;
            public String tip ;
            public String url ;
            public String show ;
            public String icon_type;
        }
        /**
         * Inside ResBean, AdInfoBean resolves to the nested class below, not the package's
         * top-level AdInfoBean, so the two types are not interchangeable.
         */
        public List<AdInfoBean> ad_info;
        public List<UnreadInfoBean> unread_info;
        public String is_unread;
        public String show_university;

        public List<TopicInfoBean> university_info;

        public List<TopicInfoBean> topic_info;

        /**
         * RedBag is declared on the outer class, so it is referenced here without the ResBean
         * prefix.
         */
        public RedBag redbag;

        /**
         * Lacks the type and update_user fields that the top-level AdInfoBean has.
         */
        public static class AdInfoBean {

            public String create_time ;
            public String create_user ;
            public String desc;
            public String ext ;
            public String id;
            public String img ;
            public String position_id;
            public String publish_time ;
            public String redirect_type ;
            public String sort ;
            public String status;
            public String title;
            public String update_time ;

        }

        public static class UnreadInfoBean {
            public String avatar;
            public String nickname;
            public String user_id;
        }
    }

    /**
     * The home red-bag icon: its image and the page it opens.
     */
    public static class RedBag {
        /**
         * All three values are strings; nothing here ties value to any particular format.
         */
        public String id;
        public String icon;
        public String value;
    }
}
