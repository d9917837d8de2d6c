/*
 * Splits GroupListBean rows into two lists, manage_info and join_info.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class GroupMineModel extends BaseApiResponse{

    public ResBean res;
    public static class ResBean {
        public List<GroupListBean> manage_info;
        public List<GroupListBean> join_info;
    }
}
