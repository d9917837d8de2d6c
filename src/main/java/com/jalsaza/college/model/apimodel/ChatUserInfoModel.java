/*
 * Carries a res list of id, nickname and avatar string triples beside the status fields.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class ChatUserInfoModel extends BaseApiResponse{

    public List<ResBean> res;

    public static class ResBean {
        public String id;
        public String nickname;
        public String avatar;
    }
}
