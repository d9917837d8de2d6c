/*
 * Response wrapper whose res field carries a list of MatchModel records.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class MatchResponseModel extends BaseApiResponse {
    public List<MatchModel> res;
}
