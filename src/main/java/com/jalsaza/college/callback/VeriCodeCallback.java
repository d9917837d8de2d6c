/*
 * Callback delivering a VeriCodeResponseModel.
 */
package com.jalsaza.college.callback;

import com.jalsaza.college.model.apimodel.VeriCodeResponseModel;

/**
 * 验证码回调
 */
public interface VeriCodeCallback {
    void onGetVeriCode(VeriCodeResponseModel infoModel);
}
