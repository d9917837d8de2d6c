/*
 * Continues a SendService post after the picture upload. On success it forwards the params and
 * image URLs to the post request. On failure it shows the picture-failure toast, clears the
 * service's sending flag and reports false to the listener.
 */
package com.jalsaza.college.service;

import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.PublishResult;
import com.jalsaza.college.callback.BoolResultCallback;

import java.util.Map;

//等待上传图片，结束后再次请求网络，发圈子的接口
class SendImageCallback implements BoolResultCallback {
    SendImageCallback(SendService service, Map params) {
        this.service = service;
        this.params = params;
    }

    final SendService service;
    final Map params;


    @Override
    public void onResult(boolean result, String imgUrls) {
        if (result) {
            SendService.callSendPost(service, params, imgUrls);
        } else {
            UiHelper.showStatusToast(service.getApplicationContext(), PublishResult.PIC_FAIL);
            // No request runs on this path, so SendPostCallback.onFinish never clears the flag.
            // Without this line isSending would stay true.
            service.sending = false;
            if (service.listener != null)
            {
                service.listener.onSendPost(false, "图片上传失败");
            }
        }
    }
}
