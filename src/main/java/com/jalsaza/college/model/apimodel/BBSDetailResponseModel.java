/*
 * The single res object groups topic rows with two lists of the same PostBean shape, post_info and
 * top_post.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class BBSDetailResponseModel extends BaseApiResponse {

    public ResBean res;

    public static class ResBean {
        public List<TopicInfoBean> topic_info;
        public List<PostBean> post_info;
        public List<PostBean> top_post;
    }

}
