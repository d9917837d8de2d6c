/*
 * Returns one created group record in res. Every field, including fees, lat and lng, is a string.
 */
package com.jalsaza.college.model.apimodel;

public class CreateGroupModel extends BaseApiResponse{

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
        public String status;
        public String modify_time;
        public String modify_ip;
        public String create_time;
        public String create_ip;
        /**
         * Coordinates arrive as text and must be parsed to numbers before numeric use.
         */
        public String lat;
        public String lng;
    }
}
