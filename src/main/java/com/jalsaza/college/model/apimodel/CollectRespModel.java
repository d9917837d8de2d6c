package com.jalsaza.college.model.apimodel;

import java.util.List;

//cid	string	1	我收藏的分类ID
//create_time	string	1492125874	收藏时间
//title	string	一键哈啊啊啊啊 	标题
//summary	string	啊的我1饿我饿我595456	摘要
//content	string		内容
//cover	string		封面
//type	string	1	手册(1):文章(2)
//publish_time	string	1490263851	发然时间
//update_time	string	1492125874	更新时间
//view_num	string	0	阅读数
//status	string	1	状态 1 正常 3 举报

public class CollectRespModel extends BaseApiResponse{
    /**
     * Collected items; the comment table above describes these fields, where type 1 and 2 and
     * status 1 and 3 are listed.
     */
    public List<CollectModel> res;

    public static class CollectModel {
        public String create_time;
        public String summary;
        public String update_time;
        public String bind_university_id;
        public String cate_name;
        public String status;
        public String create_user;
        public String cover;
        public String publish_time;
        public String title;
        public String update_user;
        public String id;
        public String content;
        /**
         * Per the table above, 1 stands for a manual and 2 for an article.
         */
        public String type;
        public String view_num;
        public String cid;
    }
}
