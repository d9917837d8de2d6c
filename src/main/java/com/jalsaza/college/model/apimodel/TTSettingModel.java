/*
 * Holds the sex, province and year settings for one user_id, as strings.
 */
package com.jalsaza.college.model.apimodel;

public class TTSettingModel {
    public String sex_set;
    public String prov_id;
    public String user_id;
    public String year_set;
}
