/*
 * The payload res is a single string rather than an object or list.
 */
package com.jalsaza.college.model.apimodel;

/**
 * 绑定学校接口响应实体类
 */

public class BindSchoolModel extends BaseApiResponse {

      public String res;

}
