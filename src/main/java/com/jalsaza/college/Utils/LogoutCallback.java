/*
 * Maps the logout reply to one of two fixed strings for a StringCallback.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.StringCallback;
import com.jalsaza.college.model.apimodel.StringResResponseModel;

final class LogoutCallback extends BaseRequestCallback {
    final StringCallback listener;

    LogoutCallback(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseString) {
        StringResResponseModel responseModel = onMFromJson(StringResResponseModel.class,
                responseString);
        if (onMHasDateFromHeader(responseModel)) {
            if (listener != null) {
                // Only an exact res of 退出成功 counts as success; any other text, including null,
                // gives 退出失败. A reply that fails onMHasDateFromHeader gives no listener call.
                if ("退出成功".equals(responseModel.res)) {
                    listener.onString("退出成功");
                } else {
                    listener.onString("退出失败");
                }
            }
        }
    }

    @Override
    public void onError(String responseString) {
        // A transport error always gives 退出失败 after the base handler runs.
        super.onError(responseString);
        if (listener != null) {
            listener.onString("退出失败");
        }
    }
}
