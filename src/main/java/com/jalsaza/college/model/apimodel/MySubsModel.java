/*
 * Carries a list of CategoryBean entries in res.
 */
package com.jalsaza.college.model.apimodel;

import com.jalsaza.college.model.commonmodel.CategoryBean;

import java.util.List;

public class MySubsModel extends  BaseApiResponse{
    public List<CategoryBean> res;
}
