/*
 * Parses the SMS code reply into a VeriCodeResponseModel and hands it to a VeriCodeCallback.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.VeriCodeResponseModel;

final class VeriCodeResponseCallback extends BaseRequestCallback {
    final com.jalsaza.college.callback.VeriCodeCallback listener;

    VeriCodeResponseCallback(com.jalsaza.college.callback.VeriCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseString) {
        VeriCodeResponseModel responseModel = onMFromJson(VeriCodeResponseModel.class,
                responseString);
        // There is no onMHasDateFromHeader check, so the listener gets the model for every
        // successful reply and must judge its content itself. Errors go only to the inherited
        // onError.
        LogUtils.info("拿到验证码==>" + responseString);
        if (listener != null) {
            listener.onGetVeriCode(responseModel);
        }
    }
}
