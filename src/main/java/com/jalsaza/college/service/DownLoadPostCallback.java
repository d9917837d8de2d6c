/*
 * Handles the server reply to a DownLoadService post. It parses the response and shows a success
 * toast only when parsing gives a model. It then reports success or failure to the service's
 * listener, if one is set.
 */
package com.jalsaza.college.service;

import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.PublishResult;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.SendPostResponseModel;

class DownLoadPostCallback extends BaseRequestCallback {
    DownLoadPostCallback(DownLoadService service) {
        this.service = service;
    }

    final DownLoadService service;

    @Override
    public void onSuccess(String responseStr) {
        LogUtils.info("发帖子返回的数据：" + responseStr);
        // The toast and the listener result both depend on the parse result.
        SendPostResponseModel responseModel = onMFromJson(SendPostResponseModel.class, responseStr);
        if (responseModel != null) {
            UiHelper.showStatusToast(service.getApplicationContext(), PublishResult.POST_SUCCESS);
        }
        if (service.listener != null)
        {
            // Success here means only that parsing returned a non-null model. Unlike
            // SendPostCallback, no header check is made.
            service.listener.onSendPost(responseModel != null, responseModel != null ? "发帖成功" : "发帖失败");
        }
    }
}
