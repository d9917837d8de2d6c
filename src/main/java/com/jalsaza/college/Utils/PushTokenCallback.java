/*
 * Logs the server's reply to the push token upload; no caller receives the result.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;

final class PushTokenCallback extends BaseRequestCallback {
    @Override
    public void onSuccess(String responseString) {
        LogUtils.info("发送个推的token到服务器===>" + responseString);
        LogUtils.info("发送个推的token到服务器===>" + responseString);
    }
}
