package com.jalsaza.college.callback;

/**
 * 发帖回调
 */
public interface SendPostCallback {
    /**
     * 发帖结果回调
     * @param tip 发帖结果提示信息
     */
    void onSendPost(boolean result, String tip);
}
