package com.jalsaza.college.model.apimodel;

/**
 * University record; uni_code and belong may be empty strings.
 */
public class UniversityBean {
    /**
     * news_id : 0
     * id : 39
     * name : 中南大学
     * short_name : 中南大学
     * uni_code :
     * prov_id : 43
     * city_id : 64
     * belong :
     * uni_public : 2
     * uni_level : 3
     * topic_id : 0
     */

    public String news_id;
    public String id;
    public String name;
    public String short_name;
    public String uni_code;
    public String prov_id;
    public String city_id;
    public String belong;
    public String uni_public;
    public String logo;
    public String uni_level;
    public String topic_id;

}
