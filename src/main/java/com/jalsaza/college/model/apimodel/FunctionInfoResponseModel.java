/*
 * Carries a list of FunctionInfoBean entries in res.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class FunctionInfoResponseModel extends BaseApiResponse {

    public List<FunctionInfoBean> res;

}
