/*
 * Logs the reply to the post-share call; no caller is told the result.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;

final class SharePostCallback extends BaseRequestCallback {
    @Override
    public void onSuccess(String responseString) {
        LogUtils.info("贴子分享成功后调用的接口====》" + responseString);
    }
}
