/*
 * Push payload: open_type as an int and a list of InfoBean entries, each with a value,
 * redirect_type, title, description and alert.
 */
package com.jalsaza.college.model.commonmodel;

import java.util.List;

public class PushNtfModel {
    /**
     * info : [{"value":"1","redirect_type":2,"desc":"测试","title":"1","alert":null}]
     * open_type : 3
     */

    public int open_type;
    public List<InfoBean> info;

    public static class InfoBean {
        /**
         * value : 1
         * redirect_type : 2
         * desc : 测试
         * title : 1
         * alert : null
         */

        public String value;
        public int redirect_type;
        public String desc;
        public String title;
        /**
         * The sample sends alert as null, so readers must allow it to be unset.
         */
        public String alert;
    }
}
