/*
 * The res object pairs ad entries with a list of ConversationUserBean rows.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class ConversationModel extends BaseApiResponse{

    public ResBean res;

    public static class ResBean {

        public List<AdInfoBean> ad_info;

        public List<ConversationUserBean> list_info;
    }
}
