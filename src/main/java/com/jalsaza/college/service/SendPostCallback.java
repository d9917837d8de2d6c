/*
 * Handles the server reply to a SendService post. onFinish clears the service's sending flag.
 * onSuccess parses the response and applies the header check. Then it shows either a reward notice
 * popup or a success toast, and reports the outcome to the listener, if one is set.
 */
package com.jalsaza.college.service;

import android.graphics.Color;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.PublishResult;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.SendPostResponseModel;

class SendPostCallback extends BaseRequestCallback {
    SendPostCallback(SendService service) {
        this.service = service;
    }

    final SendService service;

    //请求结束后重置发送状态
    @Override
    public void onFinish() {
        super.onFinish();
        // Ends the in-progress state that sendPostWithImages set, so isSending reports false once
        // the request completes.
        service.sending = false;
    }

    @Override
    public void onSuccess(String responseStr) {
        LogUtils.info("发帖子返回的数据：" + responseStr);
        SendPostResponseModel responseModel = onMFromJson(SendPostResponseModel.class, responseStr);
        // When the header check fails, the listener gets false, with a failure message, and
        // no toast is shown.
        if (!onMHasDateFromHeader(responseModel)) {
            if (service.listener != null)
            {
                service.listener.onSendPost(false, "发帖失败");
            }
            return;
        }
        if (responseModel != null) {
            if (responseModel.ext_1 != null) {
                // Only the string "1" selects the popup. Any other value, or a missing ext_1,
                // shows the plain success toast instead.
                if ("1".equals(responseModel.ext_1.show_task)) { //弹出提示
                    // Stays "0" when task_process is empty or its first entry is null. For
                    // example, a first entry with task_gold 5 gives "面包 +5". Entries after the
                    // first are ignored.
                    String taskGold = "0";
                    if (!AppUtils.isCollectionEmpty(responseModel.ext_1.task_process) && responseModel.ext_1.task_process.get(0) != null) {
                        taskGold = "面包 +" + responseModel.ext_1.task_process.get(0).task_gold;
                    }
                    UiHelper.showNoticePopup(service.getApplicationContext(), 0, taskGold, Color.rgb(255, 215, 5));
                } else {
                    UiHelper.showStatusToast(service.getApplicationContext(), PublishResult.POST_SUCCESS);
                }
            } else {
                UiHelper.showStatusToast(service.getApplicationContext(), PublishResult.POST_SUCCESS);
            }

            if (service.listener != null)
            {
                service.listener.onSendPost(true,"发帖成功");
            }

        } else {
            // A null parse result reports false to the listener, with a failure message.
            if (service.listener != null)
            {
                service.listener.onSendPost(false,"发帖失败");
            }
        }
    }
}
