/*
 * Vote tally: one entry per option with its name, its count as text and the users who voted for
 * it.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class VoteCountResponseModel extends BaseApiResponse {

    public List<ResBean> res;

    public static class ResBean {
        public String total_item_num;
        public String item_name;
        public List<UserBean> users;
    }
}
