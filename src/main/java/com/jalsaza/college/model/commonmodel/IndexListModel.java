/*
 * Index page payload. topic_info is a flat list of TopicInfoBean in which the sample places
 * top-level topics with pid 0 beside children whose pid holds a parent id. Any tree of topics must
 * therefore be rebuilt from pid.
 */
package com.jalsaza.college.model.commonmodel;

import com.jalsaza.college.model.apimodel.TopicInfoBean;

import java.util.List;

public class IndexListModel {
    /**
     * topic_info : [{"id":"1","category_name":"北京大学","cid":"1","pid":"0","title":"发现身边的北大","img":"","desc":"发现身边的北大","path":"1","join_num":"16000","type":"2","sort":"1"},{"id":"2","category_name":"北京大学","cid":"1","pid":"1","title":"沉浸式毕业告别","img":"","desc":"沉浸式毕业告别","path":"1,","join_num":"8000","type":"1","sort":"1"},{"id":"3","category_name":"北京大学","cid":"1","pid":"1","title":"科研对全面发展对影响力","img":"","desc":"科研对全面发展对影响力","path":"1,","join_num":"6000","type":"1","sort":"2"},{"id":"4","category_name":"北京大学","cid":"1","pid":"0","title":"不期而遇的浪漫","img":"","desc":"不期而遇的浪漫","path":"1","join_num":"12000","type":"2","sort":"2"},{"id":"5","category_name":"","cid":"1","pid":"0","title":"中国高校校园话题聚集区","img":"","desc":"中国高校校园话题聚集区中国高校校园话题聚集区","path":"1","join_num":"30000","type":"2","sort":"2"}]
     */

    public List<TopicInfoBean> topic_info;
}
