/*
 * Response model whose res holds a list of user_info entries and a function_list. Each entry pairs
 * an int type with optional post, topic and user objects and their ids.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class FindFriendModel extends BaseApiResponse {

    public FindFriend res;

    public static class FindFriend {
        public List<UserInfos> user_info;
        public List<Functions> function_list;
    }

    public static class UserInfos {
        public int type;
        public PostBean post_info;
        public TopicInfoBean topic_info;
        public UserBean user_info;
        public String user_id;
        public String post_id;

        public boolean isChange;
    }

    public static class Functions {
        public String title;
        public String icon;
        public String desc;
        public int id;
        public String tips;
    }
}
