package com.jalsaza.college.model.commonmodel;

/**
 * City record. A city_code such as 110100 links to its parent_code 110000.
 */
public class CityBean {
    /**
     * prov_code : 11
     * city_code : 110100
     * city_name : 北京市
     * parent_code : 110000
     * is_prov : 0
     * is_city : 1
     */
    public int prov_code;
    public int city_code;
    public String city_name;
    public int parent_code;
    public int is_prov;
    public int is_city;
    /**
     * prov_name : 北京市
     */
    public String prov_name;

}
