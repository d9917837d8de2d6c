/*
 * The res field is a single PostBean.
 */
package com.jalsaza.college.model.apimodel;

public class PostDetailResponseModel extends BaseApiResponse {

  public PostBean res;

}
