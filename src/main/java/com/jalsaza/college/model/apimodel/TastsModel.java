/*
 * Response for a content feed. res splits into news_info, a list of article summaries, and
 * ad_info, a list of advertisement entries.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class TastsModel extends BaseApiResponse {

    public ResBean res;

    /**
     * Summary form of an article: unlike TasteDetailModel.ResBean it has no content or is_collect
     * field.
     */
    public static class NewsInfoBean {
        /**
         * id : 128
         * cate_name : 资讯
         * topid : 106
         * cid : 3
         * pid : 106
         * title : 报告之后   您再有疑问给我发邮件
         * summary :
         * update_time : 0
         * create_time : 1493348915
         * update_user : 0
         * create_user : 1
         * bind_university_id : 0
         * view_num : 0
         * type : 3
         * publish_time : 1493348915
         * status : 1
         */

        public String id;
        public String cate_name;
        public String topid;
        public String cid;
        public String pid;
        public String title;
        /**
         * cover is not in the sample above, so it may be unset for some items.
         */
        public String cover;
        public String summary;
        public String update_time;
        public String create_time;
        public String update_user;
        public String create_user;
        public String bind_university_id;
        public String view_num;
        public String type;
        public String publish_time;
        public String status;
    }

    /**
     * Advertisement entry with an image path, description, redirect_type and an ext string, which
     * is empty in the sample.
     */
    public static class AdInfoBean {
        /**
         * id : 1
         * title : 若隐若现露之xxx22
         * position_id : 1
         * redirect_type : 4
         * desc : 这是广告描述其实也没什么用
         * ext :
         * update_time : 1492853527
         * create_time : 1491991293
         * update_user : 1
         * create_user : 1
         * publish_time : 1491989400
         * sort : 0
         * status : 1
         */

        public String id;
        public String title;
        public String position_id;
        public String redirect_type;
        public String img;
        public String desc;
        public String ext;
        public String update_time;
        public String create_time;
        public String update_user;
        public String create_user;
        public String publish_time;
        /**
         * The sort order is text, so parse it before ordering: as strings "10" sorts before "9".
         */
        public String sort;
        public String status;
    }

    /**
     * Both lists arrive together in one response.
     */
    public static class ResBean {
        public List<NewsInfoBean> news_info;
        public List<AdInfoBean> ad_info;
    }
}
