/*
 * Continues a DownLoadService post after the picture upload. On success it passes the saved params
 * and the returned image URLs to the service's post request. On failure it shows the
 * picture-failure toast and reports false to the listener, if one is set.
 */
package com.jalsaza.college.service;

import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.PublishResult;
import com.jalsaza.college.callback.BoolResultCallback;

import java.util.Map;

//等待上传图片，结束后再次请求网络，发圈子的接口
class DownLoadImageCallback implements BoolResultCallback {
    DownLoadImageCallback(DownLoadService service, Map params) {
        this.service = service;
        this.params = params;
    }

    final DownLoadService service;
    final Map params;


    @Override
    public void onResult(boolean result, String imgUrls) {
        if (result) {
            DownLoadService.callSendPost(service, params, imgUrls);
        } else {
            UiHelper.showStatusToast(service.getApplicationContext(), PublishResult.PIC_FAIL);
            if (service.listener != null)
            {
                // No post request is made on this path, so this is the only result the listener
                // gets for the attempt.
                service.listener.onSendPost(false, "图片上传失败");
            }
        }
    }
}
