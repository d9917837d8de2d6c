/*
 * Response wrapper carrying a single TTSettingModel in its res field.
 */
package com.jalsaza.college.model.apimodel;

public class TTSettingResponseModel extends BaseApiResponse {
    public TTSettingModel res;
}
