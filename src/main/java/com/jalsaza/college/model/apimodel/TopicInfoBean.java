/*
 * Topic record with title, description, image, counters and bindings. child nests sub-topics of
 * the same type, so topics can form a tree.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class TopicInfoBean {

    /**
     * id : 5
     * category_name :
     * cid : 1
     * pid : 0
     * title : 中国高校校园话题聚集区
     * img :
     * desc : 中国高校校园话题聚集区中国高校校园话题聚集区
     * path : 1
     * join_num : 30000
     * type : 2
     * sort : 2
     */
    public String id;
    public String category_name;
    public String cid;
    public String pid;
    public String title;
    public String img;
    public String desc;
    /**
     * path is text, and the samples show both "1" and "1,", so split on commas and skip empty
     * parts.
     */
    public String path;
    public String join_num;
    public String type;
    public String sort;
    public String topic_type;

    public String create_time;
    public String create_user;
    public String publish_time;
    public String status;
    public String fans_num;

    public String post_num;
    public String bind_prov_id;
    public String bind_university_id;
    public List<TopicInfoBean> child;
}
