/*
 * The res object is one post with its author, reply, topic and praise lists, and every scalar is
 * kept as a string.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class PostDetaiResponseModel extends BaseApiResponse{

    public ResBean res;

    public static class ResBean {
        public String id;
        public String user_id;
        public String type;
        /**
         * start_time and end_time are strings, so range checks need parsing first.
         */
        public String start_time;
        public String end_time;
        public String view_num;
        public String reply_num;
        public String praise_num;
        public String last_reply_time;
        public String last_reply_user;
        public String is_top;
        public String create_time;
        public String create_ip;
        public String create_equ;
        public String status;
        public String is_show;
        public String content;
        public String topic_id;

        /**
         * Holds zero or more image strings, read by element.
         */
        public List<String> img;

        public List<UserBean> user; // 用户
        public List<PostBean> reply; // 回复列表
        public List<TopicInfoBean> topic_info; // topic信息
        public List<UserBean> praise_user; // 点赞用户

    }
}
