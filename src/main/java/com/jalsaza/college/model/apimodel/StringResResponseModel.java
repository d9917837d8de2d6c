/*
 * Response whose only payload is res as a String, for endpoints that return a single value.
 */
package com.jalsaza.college.model.apimodel;

public class StringResResponseModel extends BaseApiResponse {

    /**
     * res : false
     */

    public String res;

}
