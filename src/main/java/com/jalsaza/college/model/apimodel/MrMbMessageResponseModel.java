/*
 * The res list holds records that link sender and post ids with nested lists of sender details and
 * post details.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class MrMbMessageResponseModel extends BaseApiResponse {


    public List<ResBean> res;

    public static class ResBean {
        public String id;
        public String from_user_id;
        public String type;
        public String post_id;
        public String create_time;
        public String user_id;
        /**
         * Sender and post details are lists, so a single sender is read from an element after a
         * null and size check.
         */
        public List<FromUserInfoBean> from_user_info;
        public List<PostBeanInfo> post_info;

        public static class FromUserInfoBean {
            public String id;
            public String nickname;
            public String avatar;
        }

        public static class PostBeanInfo {
            public String id;
            public String content;
            public String img;
        }

    }
}
