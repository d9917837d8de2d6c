/*
 * Carries a list of UserBean entries in res.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class FindListModel extends BaseApiResponse{

    public List<UserBean> res;
}
