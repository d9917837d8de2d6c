package com.jalsaza.college.model.apimodel;

/**
 * Detail response for one content item. res carries its title, body, summary, cover, category and
 * counters such as view_num, plus creator and updater ids and times.
 */
public class TasteDetailModel extends BaseApiResponse {

    /**
     * res : {"id":"73","cate_name":"资讯","topid":"0","cid":"10 ","pid":"0","title":"打击我的就学习，电视是看不下去的","cover":"","content":"1111","summary":"","update_time":"1491991874","create_time":"1491909557","update_user":"5","create_user":"1","bind_university_id":"","view_num":"4","type":"1","is_collect":"0","publish_time":"1491831170","status":"1"}
     */

    public ResBean res;

    public static class ResBean {
        /**
         * id : 73
         * cate_name : 资讯
         * topid : 0
         * cid : 10
         * pid : 0
         * title : 打击我的就学习，电视是看不下去的
         * cover :
         * content : 1111
         * summary :
         * update_time : 1491991874
         * create_time : 1491909557
         * update_user : 5
         * create_user : 1
         * bind_university_id :
         * view_num : 4
         * type : 1
         * is_collect : 0
         * publish_time : 1491831170
         * status : 1
         */

        public String id;
        public String cate_name;
        public String topid;
        /**
         * The sample cid has a trailing space, "10 ", so trim it before parsing or comparing.
         */
        public String cid;
        public String pid;
        public String title;
        /**
         * This can be empty, as in the sample, so image loading must cope with a blank path.
         */
        public String cover;
        public String content;
        public String summary;
        public String update_time;
        public String create_time;
        public String update_user;
        public String create_user;
        public String bind_university_id;
        public String view_num;
        public String type;
        /**
         * The collection flag is text, "0" in the sample; compare it as a string or parse it
         * first.
         */
        public String is_collect;
        public String publish_time;
        public String status;
    }
}
