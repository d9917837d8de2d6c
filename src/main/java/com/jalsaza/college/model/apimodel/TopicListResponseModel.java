/*
 * Topic list response. Each entry has an id, a name and an isSelected flag, and the constructor
 * lets callers build entries directly, e.g. new ResBean("7", name, true).
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class TopicListResponseModel extends BaseApiResponse {

    public List<ResBean> res;

    public static class ResBean {
        /**
         * cid : 7
         * name : 话题7
         */

        public String id;
        public String name;
        public boolean isSelected;

        public ResBean(String id, String name, boolean isSelect) {
            this.isSelected = isSelect;
            this.id = id;
            this.name = name;
        }
    }
}
