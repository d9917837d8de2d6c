/*
 * The res list holds records tying a post and a sender to an item name, item_num and score, all
 * kept as strings.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class MrMbCountResponseModel extends BaseApiResponse {

    public List<ResBean> res;

    public static class ResBean {
        public String id;
        public String post_id;
        public String from_user_id;
        public String type;
        public String from_user_nickname;
        public String from_user_avatar;
        /**
         * Parse item_num and score before any arithmetic.
         */
        public String item_num;
        public String score;
        public String user_id;
        public String item_name;
        public String post_content;
        public String create_time;
    }

}
