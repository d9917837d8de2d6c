/*
 * Response whose res is a single top-level UserBean profile.
 */
package com.jalsaza.college.model.apimodel;

public class UserInfoModel extends BaseApiResponse {
    public UserBean res;

}
