/*
 * Wraps a list of per-city SelectSchoolBean groups.
 */
package com.jalsaza.college.model.commonmodel;

import java.util.List;

public class SelecteSchoolBean {

    public List<SelectSchoolBean> schoolList;

}
