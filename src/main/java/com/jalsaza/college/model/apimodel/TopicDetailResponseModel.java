/*
 * Topic page response: topic info as a list, plus the page's posts and its top posts as PostBean
 * lists.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class TopicDetailResponseModel extends BaseApiResponse {

    public ResBean res;

    public static class ResBean {
        public List<TopicInfoBean> topic_info;
        public List<PostBean> post_info;
        public List<PostBean> top_post;
    }
}
