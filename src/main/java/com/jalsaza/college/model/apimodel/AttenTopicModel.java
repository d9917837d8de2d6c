/*
 * Adds a res list of nested ResBean records to the status fields inherited from BaseApiResponse,
 * one record per entry.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class AttenTopicModel extends BaseApiResponse{

    public List<ResBean> res;

    /**
     * Every field of a record is a string, counts and times included, so numeric use such as
     * login_num needs parsing first.
     */
    public static class ResBean {

        public String id;
        public String user_id;
        public String nickname;
        public String avatar;
        public String mobile;
        public String sex;
        public String role;
        public String enter_school_year;
        public String prov_id;
        public String city_id;
        public String login_num;
        public String last_login_ip;
        public String last_login_time;
        public String reg_ip;
        public String reg_time;
        public String status;
        public String reg_step;
        public String update_time;
        public String sex_tag;
    }
}
