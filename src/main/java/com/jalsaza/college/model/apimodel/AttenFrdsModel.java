/*
 * Response type adding a list of UserBean entries in res to the inherited status fields.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class AttenFrdsModel extends BaseApiResponse {

    public List<UserBean> res;
}
