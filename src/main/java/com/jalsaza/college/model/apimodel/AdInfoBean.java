/*
 * Plain data holder whose public String fields carry one ad record. Every value, including times,
 * sort and status, is kept as text, so callers parse it before comparing.
 */
package com.jalsaza.college.model.apimodel;

// ad_info
public class AdInfoBean {

    public String id ;
    public String create_time;
    public String create_user;
    public String desc;
    public String ext;
    public String img;
    public String position_id;
    public String publish_time;
    public String redirect_type;
    public String sort;
    public String status;
    public String title;
    public String type;
    public String update_time;
    public String update_user;
}
