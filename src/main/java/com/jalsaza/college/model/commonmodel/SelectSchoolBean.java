/*
 * One city's school group: city code and name, a total as text and the SchoolBean list.
 */
package com.jalsaza.college.model.commonmodel;

import java.util.List;

public class SelectSchoolBean {
    public String city_code;
    public String city_name;
    public String schoolTotal;
    public List<SchoolBean> schoolList;

}
