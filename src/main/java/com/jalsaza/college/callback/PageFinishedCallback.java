/*
 * Callback invoked with the URL once a page has finished loading.
 */
package com.jalsaza.college.callback;

/**
 * 页面加载完成回调
 */
public interface PageFinishedCallback {
    void onPageFinished(String url);
}
