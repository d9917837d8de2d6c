/*
 * Result of one upload, built through its constructor, with servicePath, shortFileName, an int
 * isSuccess and an isThum flag.
 */
package com.jalsaza.college.model.apimodel;

public class UploadBean {
    public UploadBean(String servicePath, String errorMsg, int isSuccess, boolean isThum) {
        this.servicePath = servicePath;
        shortFileName = errorMsg;
        this.isSuccess = isSuccess;
        this.isThum = isThum;
    }

    public boolean isThum;
    public String servicePath;
    public String shortFileName;
    public int isSuccess;
}
