/*
 * Bound service that publishes a post, uploading its pictures first when there are any, and tracks
 * whether a send is in progress. A client binds, gets the instance through SendBinder, sets a
 * listener, then calls sendPostWithImages. That call sets sending, then posts at once with an
 * empty "img" value or starts an OssUploader upload. SendImageCallback re-enters through
 * callSendPost when the upload finishes. The flag is cleared by SendImageCallback on upload
 * failure or by SendPostCallback.onFinish.
 */
package com.jalsaza.college.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.OssUploader;
import com.jalsaza.college.api.ApiUrls;

import java.util.List;
import java.util.Map;

public class SendService extends Service {

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public
    @Nullable
    IBinder onBind(Intent intent) {
        return new SendBinder();
    }

    /**
     * Shared with SendImageCallback and SendPostCallback, which reset it. It is true from the
     * start of sendPostWithImages until one of them clears it.
     */
    boolean sending = false;
    com.jalsaza.college.callback.SendPostCallback listener;

    //设置发帖结果回调
    public void setListener(com.jalsaza.college.callback.SendPostCallback listener) {
        this.listener = listener;
    }

    public class SendBinder extends Binder {
        public SendService getService() {
            return SendService.this;
        }
    }

    //供图片上传回调调用发帖接口
    static void callSendPost(SendService service, Map params, String imgUrls) {
        service.sendPost(params, imgUrls);
    }

    public void sendPostWithImages(List<String> imagePaths, Map<String, String> params) {
        // Set before either branch, so isSending is also true during the picture upload.
        sending = true;
        if (AppUtils.isCollectionEmpty(imagePaths)) {
            sendPost(params, "");
        } else {
            uploadImageList(params, imagePaths);
        }
    }

    /**
     * Lets bound clients check whether a post is still uploading or waiting on the server.
     */
    public boolean isSending() {
        return sending;
    }

    private void uploadImageList(Map<String, String> params, List<String> imagePaths) {
        OssUploader.getInstance().uploadPictures(imagePaths, 0, new SendImageCallback(this, params));
    }


    /**
     * 调用数据，发帖接口
     */
    private void sendPost(Map<String, String> params, String imgUrls) {
        // Writes into the caller's map, replacing any existing "img" entry. The value is "" when
        // there are no pictures.
        params.put("img", imgUrls);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postSendUrl, params, new SendPostCallback(this));
    }
}
