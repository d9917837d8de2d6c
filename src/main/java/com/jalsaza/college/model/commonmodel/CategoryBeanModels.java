/*
 * Wrapper holding a data list of CategoryBean entries, each with ids, level and sort as ints.
 */
package com.jalsaza.college.model.commonmodel;

import java.util.List;

public class CategoryBeanModels {
    public List<CategoryBean> data;
}
