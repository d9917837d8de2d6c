/*
 * Per-user activity totals such as posts, replies, fans and follows, all held as text.
 */
package com.jalsaza.college.model.apimodel;

public class StatBean {
    public String good_total;
    public String home_view_total;
    public String user_id;
    public String post_total;
    public String reply_total;
    public String fans_num;
    public String focus_num;    //用户关注数量

}
