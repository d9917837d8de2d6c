/*
 * Carries a list of GroupListBean rows in res.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class GroupListModel extends BaseApiResponse{

    public List<GroupListBean> res;
}
