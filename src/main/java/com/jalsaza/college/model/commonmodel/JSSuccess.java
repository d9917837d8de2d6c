/*
 * Plain result with an int code and a text msg; the sample pairs code 1 with success.
 */
package com.jalsaza.college.model.commonmodel;

public class JSSuccess {

    /**
     * code : 1
     * msg : success
     */

    public int code;
    public String msg;
}
