/*
 * Wrapper holding a data list of SchoolBean entries.
 */
package com.jalsaza.college.model.commonmodel;

import java.util.List;

public class SchoolBeansModel {
    public List<SchoolBean> data;
}
