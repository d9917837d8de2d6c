/*
 * One content record in res, carrying ids, text, status and timestamps as strings, with two nested
 * lists for map entries and university entries.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class ManualResponseModel extends BaseApiResponse {

    public ResBean res;
    public static class ResBean {

        public String id;
        public String pid;
        public String topid;
        public String cid;
        public String title;
        public String summary;
        public String content;
        public String cover;
        public String status;
        public String type;
        public String bind_university_id;
        public String cate_name;
        public String publish_time;
        public String create_time;
        public String create_user;
        public String update_time;
        public String update_user;
        /**
         * is_collect is text, so checking the collected state compares strings, not booleans.
         */
        public String is_collect;
        /**
         * These are lists rather than single objects, and either may be null if never assigned, so
         * read elements only after a null and size check.
         */
        public List<MapInfoBean> map_info;
        public List<UniversityInfoBean> university_info;

        public static class MapInfoBean {

            public String id;
            public String school_name;
            public String part_id;
            /**
             * pitch, zoom and heading arrive as strings and need parsing before numeric use.
             */
            public String pitch;
            public String zoom;
            public String heading;
            public String pano;
            public String sid;
        }

        public static class UniversityInfoBean {

            /**
             * All university attributes, including codes and level, are strings.
             */
            public String id;
            public String name;
            public String short_name;
            public String logo;
            public String uni_level;
            public String uni_code;
            public String belong;
            public String uni_public;
            public String news_id;
            public String topic_id;
            public String prov_id;
            public String city_id;
        }
    }
}
