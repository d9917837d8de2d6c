/*
 * Response model; TTActivity turns each UserBean in res into a swipe card.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class FPZIndexResponseModel extends BaseApiResponse {
    /**
     * 这里的数据是直接分页查询的结果
     */
    public List<UserBean> res;
}
