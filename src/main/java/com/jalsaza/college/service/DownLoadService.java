/*
 * Bound service that publishes a post, uploading its pictures first when there are any. A client
 * binds, gets the instance through DownLoadBinder, sets a listener, then calls uploadImages. With
 * no image paths, the post is sent at once with an empty "img" value. Otherwise OssUploader runs,
 * and DownLoadImageCallback re-enters through callSendPost once the upload finishes. Results reach
 * the listener through DownLoadImageCallback or DownLoadPostCallback.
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

public class DownLoadService extends Service {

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
        return new DownLoadBinder();
    }

    /**
     * May stay null. Both callbacks check it before use, so posting works without a listener.
     */
    com.jalsaza.college.callback.SendPostCallback listener;

    //设置发帖结果回调
    public void setListener(com.jalsaza.college.callback.SendPostCallback listener) {
        this.listener = listener;
    }

    public class DownLoadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    //供图片上传回调调用发帖接口
    static void callSendPost(DownLoadService service, Map params, String imgUrls) {
        service.sendPost(params, imgUrls);
    }

    //无图片直接发帖，否则先上传图片
    public void uploadImages(List<String> imagePaths, Map<String, String> params) {
        if (AppUtils.isCollectionEmpty(imagePaths)) {
            sendPost(params, "");
        } else {
            uploadImageList(params, imagePaths);
        }
    }

    private void uploadImageList(Map<String, String> params, List<String> imagePaths) {
        OssUploader.getInstance().uploadPictures(imagePaths, 0, new DownLoadImageCallback(this, params));
    }


    /**
     * 调用数据，发帖接口
     */
    private void sendPost(Map<String, String> params, String imgUrls) {
        // Writes into the caller's map, replacing any existing "img" entry. The value is "" when
        // there are no pictures.
        params.put("img", imgUrls);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postSendUrl, params, new DownLoadPostCallback(this));
    }
}
