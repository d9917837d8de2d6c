/*
 * Returns one group's record in res. It has the same fields as CreateGroupModel's record plus
 * type_name, is_join, hx_group_id and two UserBean lists.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class GroupInfoModel extends BaseApiResponse {
    public ResBean res;

    public static class ResBean {

        public String id;
        public String name;
        public String avatar;
        public String desc;
        public String user_id;
        public String create_fee;
        public String join_fee;
        public String type;
        public String join_num;
        public String type_name;
        public String is_join;
        public String status;
        public String modify_time;
        public String modify_ip;
        public String create_time;
        public String create_ip;
        public String lat;
        public String lng;

        public String hx_group_id;

        public List<UserBean> users;
        /**
         * group_master is a list, not one user, so it can hold zero or several entries and must be
         * read by element.
         */
        public List<UserBean> group_master;
    }
}
