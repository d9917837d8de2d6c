/*
 * Data holder of five string fields: id, title, desc, img and send_type.
 */
package com.jalsaza.college.model.apimodel;

public class FunctionInfoBean {
    public String id;
    public String title;
    public String desc;
    public String img;
    public String send_type;
}
