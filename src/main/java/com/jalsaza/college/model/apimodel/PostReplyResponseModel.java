/*
 * Pairs one PostBean in res with a list of top-level Ext1Bean entries.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class PostReplyResponseModel extends BaseApiResponse {

 public PostBean res;
    public List<Ext1Bean> ext_1;
}
