/*
 * Data holder shared by several responses for a post or a reply. It holds string ids, counters and
 * times, image and vote lists, nested grade and vote types, and user lists. The reply field holds
 * further PostBean entries, so replies can nest recursively.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class PostBean {
    public String id;
    public String status;
    public String create_time;

    public List<String> img;
    public String topic_name;
    public String is_show;

    public String last_reply_time;
    public String is_top;
    public String last_reply_user;
    public String praise_num;
    public String user_id;
    public String content;
    public String topic_img;
    public String reply_id;
    public String reply_time;
    public String topic_id;
    public String reply_num;
    public String post_id;
    public String to_user_id;

    public String type;

    public String floor_num;
    public String reply_equ;
    public String reply_level;
    public String reply_ip;
    public List<VoteResult> ext_vote ;

    public List<TopicInfoBean> topic_info;


    public String user_score;
    /**
     * Starts at -1 on construction, so -1 remains when nothing assigns it and can be told apart
     * from a real count of 0.
     */
    public int user_item_num = -1;
    public List<ExtGrade> ext_grade;
    public static class ExtGrade {
        public String post_id;
        /**
         * Scores and totals are strings here and must be parsed before averaging or summing.
         */
        public String avg_score;
        public String total_score;
        public String total_num;
    }
    public static class VoteResult {
        /**  post_id : 23940815991562
         item_content : ["哈哈"]
         res_content : [186888]
         total_num : 186888
         total_item_num : 1
         */

        public String post_id;
        /**
         * Unlike most PostBean counters, these are ints.
         */
        public int total_num;
        public int total_item_num;
        public List<String> item_content;
        public List<Integer> res_content;
    }



    /**更多回复*/
    public List<PostBean> reply;

    // 我的帖子
    public List<UserBean> user;
    // 我回复的到我的或到我的帖子
    public List<UserBean> to_user;

    // 点赞用户
    public List<UserBean> praise_user;
}
