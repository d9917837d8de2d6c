/*
 * The res object holds three strings: type, download and message.
 */
package com.jalsaza.college.model.apimodel;

public class ForceUpdateModel extends BaseApiResponse{

    public ResBean res;

    public static class  ResBean {
        public String type;
        public String download ;
        public String message;
    }
}
