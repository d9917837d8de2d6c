/*
 * Verification-code response: res holds url, content, info and code, all as strings, e.g. code "0"
 * in the sample.
 */
package com.jalsaza.college.model.apimodel;

public class VeriCodeResponseModel extends BaseApiResponse {

    public ResBean res;

    public static class ResBean {
        /**
         * content : 4214
         * info :
         * code : 0
         */

        public String url;
        public String content;
        public String info;
        public String code;
    }
}
