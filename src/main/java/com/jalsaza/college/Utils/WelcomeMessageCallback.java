/*
 * The welcome reply is parsed and its res text is logged when it passes onMHasDateFromHeader; no
 * listener is involved.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.StringResResponseModel;

final class WelcomeMessageCallback extends BaseRequestCallback {
    @Override
    public void onSuccess(String responseString) {
        StringResResponseModel responseModel = onMFromJson(StringResResponseModel.class,
                responseString);
        if (onMHasDateFromHeader(responseModel)) {
            LogUtils.info("发送欢迎语：==》" + responseModel.res);
        }
    }
}
