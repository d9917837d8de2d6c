/*
 * Base for the response types here, carrying the four status strings that every subclass inherits
 * and a toString that prints them.
 */
package com.jalsaza.college.model.apimodel;

public class BaseApiResponse {
    /**
     * "errcode":"0",
     * "errmsg":"OK",
     * "version":"1.0.0",
     * "state":"1",
     */
    public String errcode;
    public String errmsg;
    public String version;
    public String state;

    /**
     * Prints only the four status fields; subclass payloads such as res are left out of the text.
     */
    @Override
    public String toString() {
        return "BaseApiResponse{" +
                "errcode='" + errcode + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", version='" + version + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
