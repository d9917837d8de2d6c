package com.jalsaza.college.model.commonmodel;

/**
 * School entry; prov_id and city_id match the codes in CityBean as strings.
 */
public class SchoolBean {

    /**
     * id : 1
     * name : 北京大学
     * prov_id : 11
     * city_id : 110100
     * uni_level : 2
     * uni_public : 1
     */
    public String id;
    public String name;
    public String prov_id;
    public String city_id;
    public String uni_level;
    public String uni_public;

}
