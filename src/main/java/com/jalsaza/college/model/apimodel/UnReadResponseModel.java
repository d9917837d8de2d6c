/*
 * Unread counts per type: each entry holds a type code and name, a numeric num and the last users
 * involved.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class UnReadResponseModel extends BaseApiResponse {

    public List<ResBean> res;

    public static class ResBean {

        public String type;
        public String type_name;
        public String last_user_id;
        public int num;
        public List<UserBean> last_user;
    }
}
